// Stand-in for the JPush SDK message type cn.jpush.a.a.aw, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class aw extends com.google.protobuf.jpush.h {
	private static final aw a = new aw();

	private aw() {
	}

	public static aw a() {
		return a;
	}
}
