// Stand-in for the JPush SDK message type cn.jpush.a.a.h, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class h extends com.google.protobuf.jpush.h {
	private static final h a = new h();

	private h() {
	}

	public static h a() {
		return a;
	}
}
