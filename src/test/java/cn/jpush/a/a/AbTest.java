/*
 * Checks that writing an ab with three fields set gives the same bytes as protobuf's
 * CodedOutputStream writing three empty messages under field numbers 1, 18 and 23. It also checks
 * that m.c() reports that byte count, and that ab.a() writes and reports nothing.
 */
package cn.jpush.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenrino.android_le.AppTestSupport;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Empty;
import com.google.protobuf.jpush.e;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** J44 the push message ab serialises as protobuf does. */
@RunWith(RobolectricTestRunner.class)
public class AbTest {
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	private static byte[] write(ab message) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		e out = e.a(bytes);
		message.a(out);
		out.a();
		return bytes.toByteArray();
	}

	@Test
	public void writesTheBytesProtobufGivesForItsFieldsAndTheirSize() throws IOException {
		ab m = new ab(ac.access$3200(), (byte) 0);
		m.b_3 = 1 | 65536 | 524288;
		m.c = az.a();
		m.s_2 = b.a();
		m.v = bd.a();
		ByteArrayOutputStream want = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(want);
		// Each empty message field is its tag followed by length 0: one tag byte for field 1 and
		// two each for 18 and 23, so want holds 8 bytes.
		for (int tag : new int[] {1, 18, 23})
			out.writeMessage(tag, Empty.getDefaultInstance());
		// CodedOutputStream buffers its output; without flush, want would still be empty here.
		out.flush();
		byte[] got = write(m);
		assertArrayEquals(want.toByteArray(), got);
		assertEquals(got.length, m.c());
		assertEquals(0, write(ab.a()).length);
		assertEquals(0, ab.a().c());
	}
}
