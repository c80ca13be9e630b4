/*
 * Tests DVTLogger with an options file that sends records to stdout, stderr and a file. It sets a
 * WARNING global level, lists the fields and their separator, and gives per-package levels, one of
 * them tied to a context. The options file and the stream swaps are set up once in configure,
 * before the logger is created. clear empties the buffers before each test, so each test reads
 * only its own output. The last test loads a separate copy of the classes from a jar to check that
 * the options file next to the jar is used.
 */
package com.ti.dvt.util.logging.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DVTLoggerTest
{
  /**
   * Static because the console streams are swapped once for the whole class; each test resets
   * these buffers rather than replacing them.
   */
  private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private static final ByteArrayOutputStream err = new ByteArrayOutputStream();
  private static File home;
  private static DVTLogger logger;

  @BeforeClass
  public static void configure() throws Exception
  {
    // LogOptionsFile replaces HOME with the temporary home path. The expected lines show that the
    // unknown field "bogus" adds nothing and that the separator "| " is written as "|". a.b.quiet
    // is OFF, a.b is TRACE, and a.b.c is INFO only for the context ctx.
    home = LogOptionsFile.writeHome("<Options>"
        + "<Output type=\"STANDARD_OUT\"/><Output type=\"STANDARD_ERR\"/>"
        + "<Output type=\"FILE\">HOME/logs/run.txt</Output>"
        + "<Level>WARNING</Level>"
        + "<Fields>time,message,bogus,sourceClassName,sourceMethodName,contextName,threadName,exception</Fields>"
        + "<Field_Separator>| </Field_Separator><Time_Format>yyyy</Time_Format>"
        + "<Package level=\"OFF\">a.b.quiet</Package>"
        + "<Package level=\"TRACE\">a.b</Package>"
        + "<Package level=\"INFO\" context=\"ctx\">a.b.c</Package>"
        + "</Options>");
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(err, true));
    logger = DVTLogger.getLogger("test");
  }

  @Before
  public void clear()
  {
    out.reset();
    err.reset();
  }

  @Test
  public void writesConfiguredFieldsToConsoleAndTimeStampedFile() throws Exception
  {
    logger.logWarning("x.Y", "run", "ctx", "hello");

    // Fields appear in the configured order, each followed by the separator: year, message, class,
    // method, context, thread, then an empty exception field, with the line ending in \r\n.
    String line = new SimpleDateFormat("yyyy").format(new Date()) + "|hello|x.Y|run|ctx|"
        + Thread.currentThread().getName() + "|\r\n";
    assertEquals(line, out.toString());
    assertEquals(line, err.toString());
    // Exactly one file is expected, with digits inserted before the extension, as in
    // run_<digits>.txt.
    File[] files = new File(home, "logs").listFiles();
    assertEquals(1, files.length);
    assertTrue(files[0].getName(), files[0].getName().matches("run_\\d+\\.txt"));
    assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains(line));
  }

  @Test
  public void filtersByGlobalLevelElseLongestPackageAndItsContext()
  {
    // Expected per call: x.Y INFO is below the global WARNING and dropped, SEVERE passes; a.b.X
    // uses a.b TRACE, so trace passes and traceFine is dropped; a.b.quiet.X matches the longer
    // a.b.quiet, which is OFF, so even SEVERE is dropped; a.b.c.X at INFO passes only with context
    // ctx, and the "other" and null contexts are dropped.
    logger.logInfo("x.Y", "m", null, "global-info");
    logger.logSevere("x.Y", "m", null, "global-severe");
    logger.trace("a.b.X", "m", null, "package-trace");
    logger.traceFine("a.b.X", "m", null, "package-fine");
    logger.logSevere("a.b.quiet.X", "m", null, "longest-off");
    logger.logInfo("a.b.c.X", "m", "ctx", "context-same");
    logger.logInfo("a.b.c.X", "m", "other", "context-other");
    logger.logInfo("a.b.c.X", "m", null, "context-null");

    String[] lines = out.toString().split("\r\n");
    String[] messages = new String[lines.length];
    for (int i = 0; i < lines.length; i++)
    {
      // Index 1 is the message, because the time field comes first.
      messages[i] = lines[i].split("\\|")[1];
    }
    assertArrayEquals(new String[] {"global-severe", "package-trace", "context-same"}, messages);
  }

  @Test
  public void logThrowableTakesTheMessageAndPrintsTheStackTrace()
  {
    // With a null message the record is expected to take the throwable's message "boom", and the
    // null context prints as "null".
    logger.logThrowable("x.Y", "m", null, null, new IllegalStateException("boom"));

    String text = out.toString();
    assertTrue(text, text.contains("|boom|x.Y|m|null|"));
    // The exception field holds the throwable's toString, followed by stack trace lines that name
    // this test class.
    assertTrue(text, text.contains("|java.lang.IllegalStateException: boom"));
    assertTrue(text, text.contains("at com.ti.dvt.util.logging.logging.DVTLoggerTest."));
  }

  @Test
  public void withoutAUserFileReadsTheOneBesideTheJar() throws Exception
  {
    // The folder of compiled main classes, from which the jar is built.
    Path classes = new File(DVTLogManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
    File folder = Files.createTempDirectory("lib folder").toFile();
    File jar = new File(folder, "ti-util.jar");
    JarOutputStream jarOut = new JarOutputStream(new FileOutputStream(jar));
    // Copies every compiled class file into ti-util.jar under its relative path, so the jar holds
    // a full, separate copy of the logging classes.
    for (Path path : (Iterable<Path>) Files.walk(classes).filter(Files::isRegularFile)::iterator)
    {
      jarOut.putNextEntry(new ZipEntry(classes.relativize(path).toString()));
      jarOut.write(Files.readAllBytes(path));
    }
    jarOut.close();
    // The options file next to the jar sends INFO and above, message only, to jar.log in the same
    // folder.
    Files.write(new File(folder, "dvtLogOptions.xml").toPath(), ("<Options><Output type=\"FILE\">"
        + new File(folder, "jar.log") + "</Output><Level>INFO</Level><Fields>message</Fields></Options>").getBytes("UTF-8"));

    String userHome = System.getProperty("user.home");
    // The folder has no ti/dvt/dvtLogOptions.xml, so with user.home pointing here no user file
    // exists and the file next to the jar must be read.
    System.setProperty("user.home", folder.getPath());
    try
    {
      // A null parent makes the jar define its own DVTLogger and manager with fresh static state,
      // and they are distinct types from this test's, so the calls go through reflection.
      Class<?> loggerClass = new URLClassLoader(new URL[] {jar.toURI().toURL()}, null).loadClass(DVTLogger.class.getName());
      Object jarLogger = loggerClass.getMethod("getLogger", String.class).invoke(null, "jar");
      loggerClass.getMethod("logInfo", String.class, String.class, String.class, String.class)
          .invoke(jarLogger, "x.Y", "m", null, "from the jar");
    }
    finally
    {
      System.setProperty("user.home", userHome);
    }
    // The file name is expected to gain digits before the extension: jar_<digits>.log.
    File[] logs = folder.listFiles((dir, name) -> name.matches("jar_\\d+\\.log"));
    assertEquals(1, logs.length);
    assertEquals("from the jar\r\n", new String(Files.readAllBytes(logs[0].toPath()), "UTF-8"));
  }
}
