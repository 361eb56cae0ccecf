// Stand-in for the JPush SDK message type cn.jpush.a.a.bd, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class bd extends com.google.protobuf.jpush.h {
	private static final bd a = new bd();

	private bd() {
	}

	public static bd a() {
		return a;
	}
}
