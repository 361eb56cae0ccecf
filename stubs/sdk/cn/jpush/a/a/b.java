// Stand-in for the JPush SDK message type cn.jpush.a.a.b, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class b extends com.google.protobuf.jpush.h {
	private static final b a = new b();

	private b() {
	}

	public static b a() {
		return a;
	}
}
