/*
 * Checks that once DiskSpaceMonitor reports low space, DVTLogManager stops writing to its FILE
 * output while stdout still gets each record. The test sets the minimum so high that the monitor's
 * check finds space low, then waits for the manager's lowDisk flag before logging.
 */
package com.ti.dvt.util.logging.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class LowDiskSpaceTest
{
  @Test
  public void lowDiskStopsFileOutputWhileTheConsoleGoesOn() throws Exception
  {
    File home = LogOptionsFile.writeHome("<Options><Output type=\"STANDARD_OUT\"/>"
        + "<Output type=\"FILE\">HOME/logs/run</Output><Fields>message</Fields></Options>");
    // Must be set before the monitor is created, because the minimum is read once in a final field
    // initializer; with Long.MAX_VALUE, usable space is below it.
    System.setProperty("com.ti.util.diskspacemonitor.minimum", Long.toString(Long.MAX_VALUE));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    DVTLogger logger = DVTLogger.getLogger("test");

    // The first check runs on the monitor's timer thread, so this polls for the flag for up to 100
    // × 50 ms = 5 s.
    for (int i = 0; (i < 100) && !DVTLogManager.lowDisk; i++)
    {
      Thread.sleep(50);
    }
    assertTrue(DVTLogManager.lowDisk);
    logger.logWarning("x.Y", "m", null, "still on the console");

    assertEquals("still on the console\r\n", out.toString());
    File[] files = new File(home, "logs").listFiles();
    assertEquals(1, files.length);
    assertTrue(files[0].getName(), files[0].getName().matches("run_\\d+\\.log"));
    // The file is expected to exist, named run_<digits>.log since "run" has no extension, but to
    // hold no bytes.
    assertEquals(0, files[0].length());
  }
}
