// Stand-in for the protobuf CodedOutputStream wrapper bundled (renamed) in the JPush SDK.
// It hands the work on to protobuf's real com.google.protobuf.CodedOutputStream.
// Use: e out = e.a(outputStream); message.a(out); out.a();  // a() flushes
package com.google.protobuf.jpush;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.OutputStream;

public final class e {
	private final CodedOutputStream out;

	private e(CodedOutputStream out) {
		this.out = out;
	}

	/**
	 * A writer onto the given stream. Call a() to flush it when done.
	 */
	public static e a(OutputStream stream) {
		return new e(CodedOutputStream.newInstance(stream));
	}

	/**
	 * Flushes what was written to the underlying stream.
	 */
	public void a() throws IOException {
		out.flush();
	}

	/**
	 * Writes a message field: its key (field number, wire type 2), its length, then its fields.
	 */
	public void a(int field, h message) throws IOException {
		out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
		out.writeUInt32NoTag(message.c());
		message.a(this);
	}

	/**
	 * Size in bytes of what a(field, message) writes.
	 */
	public static int b(int field, h message) {
		int size = message.c();
		return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
	}
}
