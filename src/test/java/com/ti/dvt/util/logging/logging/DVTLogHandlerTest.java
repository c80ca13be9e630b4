/*
 * Checks that under the Eclipse launcher, with no Output entries in the options file, records
 * reach only the registered DVTLogHandlers and nothing is printed to System.out. The options file
 * and the osgi property are set before DVTLogger is first used. The handler is expected to receive
 * a record even when it is below the configured level.
 */
package com.ti.dvt.util.logging.logging;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Test;

public class DVTLogHandlerTest
{
  @Test
  public void underEclipseWithNoOutputOnlyTheHandlersGetEveryRecord() throws Exception
  {
    LogOptionsFile.writeHome("<Options><Level>SEVERE</Level><Fields>message</Fields></Options>");
    System.setProperty("osgi.install.area", "file:/eclipse/");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    final ArrayList<String> published = new ArrayList<String>();
    DVTLogHandler handler = new DVTLogHandler()
    {
      public void publish(DVTLogRecord record, boolean lowDisk)
      {
        // Keeps the lowDisk flag as well, so the assert can check that it was false.
        published.add(record.getLevel().getName() + " " + record.getMessage() + " " + lowDisk);
      }
    };
    DVTLogger logger = DVTLogger.getLogger("test");

    DVTLogManager.addHandler(handler);
    // INFO is below the SEVERE level in the options file, yet the handler is still expected to get
    // it.
    logger.logInfo("x.Y", "m", null, "below the level");
    DVTLogManager.removeHandler(handler);
    // After removal, even this SEVERE record reaches neither the handler nor stdout, which leaves
    // one entry in published and empty output.
    logger.logSevere("x.Y", "m", null, "after removal");

    assertEquals("[INFO below the level false]", published.toString());
    assertEquals("", out.toString());
  }
}
