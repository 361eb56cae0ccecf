// Stand-in for the JPush SDK message type cn.jpush.a.a.bb, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class bb extends com.google.protobuf.jpush.h {
	private static final bb a = new bb();

	private bb() {
	}

	public static bb a() {
		return a;
	}
}
