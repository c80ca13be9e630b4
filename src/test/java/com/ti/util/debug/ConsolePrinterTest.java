/*
 * Checks that ConsolePrinter prints when a DEBUGME file sits in the parent of the folder named by
 * osgi.install.area. It expects "Debug on" before the first message and no output after
 * setPrint(false).
 */
package com.ti.util.debug;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConsolePrinterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsWithADebugmeFileAboveTheInstallAreaUntilSwitchedOff() throws Exception {
		// DEBUGME goes in the temporary root, which is the parent of the eclipse folder used as
		// the install area.
		tmp.newFile("DEBUGME");
		File installArea = tmp.newFolder("eclipse");
		System.setProperty("osgi.install.area", installArea.toURI().toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream systemOut = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			ConsolePrinter.print("shown");
			ConsolePrinter.setPrint(false);
			ConsolePrinter.print("hidden");
		} finally {
			System.setOut(systemOut);
		}

		String n = System.lineSeparator();
		// Only "Debug on" and "shown" are expected, each followed by the platform line separator;
		// "hidden" never appears.
		assertEquals("Debug on" + n + "shown" + n, out.toString());
	}

}
