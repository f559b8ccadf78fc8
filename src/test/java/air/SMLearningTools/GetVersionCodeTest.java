/*
 * Checks that GetVersionCode.main prints exactly one line holding the expected version. It swaps
 * System.out for an in-memory stream, and the finally restores the real stream even when main
 * throws.
 */
package air.SMLearningTools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest {
	@Test
	public void printsTheVersion() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			GetVersionCode.main(new String[] { "ignored" });
		} finally {
			System.setOut(stdout);
		}
		assertEquals("1.2.05" + System.lineSeparator(), printed.toString());
	}
}
