// Stand-in for the JPush SDK message type cn.jpush.a.a.s, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class s extends com.google.protobuf.jpush.h {
	private static final s a = new s();

	private s() {
	}

	public static s a() {
		return a;
	}
}
