// Stand-in for the protobuf-lite message base class bundled (renamed) in the JPush SDK.
// Written from what cn/jpush/a/a/ab.java calls: the two constructors, a(e) that writes the
// message and c() that gives its serialized size. A message without fields writes nothing and
// has size 0. Declares no nested types and no other methods, so the names ab defines are free.
package com.google.protobuf.jpush;

import java.io.IOException;

public abstract class h {

	protected h() {
	}

	protected h(byte unused) {
	}

	/**
	 * Writes the fields of this message (not its own tag or length) to out.
	 */
	public void a(e out) throws IOException {
	}

	/**
	 * Serialized size in bytes of what a(e) writes.
	 */
	public int c() {
		return 0;
	}
}
