// Stand-in for the JPush SDK message type cn.jpush.a.a.ao, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class ao extends com.google.protobuf.jpush.h {
	private static final ao a = new ao();

	private ao() {
	}

	public static ao a() {
		return a;
	}
}
