// Stand-in for the builder of cn.jpush.a.a.ab from the JPush SDK. Only the two members ab.java
// calls: the factory access$3200() and a(ab), which takes a message to start from.
package cn.jpush.a.a;

public final class ac {
	private ab prototype;

	private ac() {
	}

	static ac access$3200() {
		return new ac();
	}

	public ac a(ab prototype) {
		this.prototype = prototype;
		return this;
	}
}
