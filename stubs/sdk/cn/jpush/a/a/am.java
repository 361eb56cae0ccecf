// Stand-in for the JPush SDK message type cn.jpush.a.a.am, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class am extends com.google.protobuf.jpush.h {
	private static final am a = new am();

	private am() {
	}

	public static am a() {
		return a;
	}
}
