// Stand-in for the JPush SDK message type cn.jpush.a.a.q, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class q extends com.google.protobuf.jpush.h {
	private static final q a = new q();

	private q() {
	}

	public static q a() {
		return a;
	}
}
