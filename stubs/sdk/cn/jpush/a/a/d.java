// Stand-in for the JPush SDK message type cn.jpush.a.a.d, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class d extends com.google.protobuf.jpush.h {
	private static final d a = new d();

	private d() {
	}

	public static d a() {
		return a;
	}
}
