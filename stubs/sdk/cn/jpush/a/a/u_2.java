// Stand-in for the JPush SDK message type cn.jpush.a.a.u_2, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class u_2 extends com.google.protobuf.jpush.h {
	private static final u_2 a = new u_2();

	private u_2() {
	}

	public static u_2 a() {
		return a;
	}
}
