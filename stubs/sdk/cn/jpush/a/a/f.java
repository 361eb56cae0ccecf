// Stand-in for the JPush SDK message type cn.jpush.a.a.f, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class f extends com.google.protobuf.jpush.h {
	private static final f a = new f();

	private f() {
	}

	public static f a() {
		return a;
	}
}
