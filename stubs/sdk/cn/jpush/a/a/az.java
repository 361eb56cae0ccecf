// Stand-in for the JPush SDK message type cn.jpush.a.a.az, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class az extends com.google.protobuf.jpush.h {
	private static final az a = new az();

	private az() {
	}

	public static az a() {
		return a;
	}
}
