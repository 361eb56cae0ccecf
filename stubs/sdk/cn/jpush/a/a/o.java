// Stand-in for the JPush SDK message type cn.jpush.a.a.o, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class o extends com.google.protobuf.jpush.h {
	private static final o a = new o();

	private o() {
	}

	public static o a() {
		return a;
	}
}
