// Stand-in for the JPush SDK message type cn.jpush.a.a.j, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class j extends com.google.protobuf.jpush.h {
	private static final j a = new j();

	private j() {
	}

	public static j a() {
		return a;
	}
}
