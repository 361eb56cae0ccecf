// Stand-in for the JPush SDK message type cn.jpush.a.a.aq, a field type of cn.jpush.a.a.ab.
// An empty message: it writes nothing and its size is 0. a() gives its default instance.
package cn.jpush.a.a;

public final class aq extends com.google.protobuf.jpush.h {
	private static final aq a = new aq();

	private aq() {
	}

	public static aq a() {
		return a;
	}
}
