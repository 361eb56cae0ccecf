// Stand-in for the JPush SDK message type cn.jpush.a.a.af, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class af extends com.google.protobuf.jpush.h {
	private static final af a = new af();

	private af() {
	}

	public static af a() {
		return a;
	}
}
