// Stand-in for the JPush SDK message type cn.jpush.a.a.ak, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class ak extends com.google.protobuf.jpush.h {
	private static final ak a = new ak();

	private ak() {
	}

	public static ak a() {
		return a;
	}
}
