// Stand-in for the JPush SDK message type cn.jpush.a.a.as, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class as extends com.google.protobuf.jpush.h {
	private static final as a = new as();

	private as() {
	}

	public static as a() {
		return a;
	}
}
