// Stand-in for the JPush SDK message type cn.jpush.a.a.m, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class m extends com.google.protobuf.jpush.h {
	private static final m a = new m();

	private m() {
	}

	public static m a() {
		return a;
	}
}
