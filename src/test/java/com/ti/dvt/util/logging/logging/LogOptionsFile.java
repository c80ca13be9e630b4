package com.ti.dvt.util.logging.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helper: makes a new user.home holding ti/dvt/dvtLogOptions.xml, the first place that
 * DVTLogManager reads, so it must run before DVTLogManager loads.
 */
class LogOptionsFile
{
  static File writeHome(String optionsXml) throws IOException
  {
    // Each call gets a fresh folder, so log files from different tests never mix.
    File home = Files.createTempDirectory("home").toFile();
    File dvt = new File(home, "ti/dvt");
    dvt.mkdirs();
    FileOutputStream out = new FileOutputStream(new File(dvt, "dvtLogOptions.xml"));
    // HOME lets the options name files inside this temp folder.
    out.write(optionsXml.replace("HOME", home.getPath()).getBytes("UTF-8"));
    out.close();
    // Changes user.home for the whole JVM, including every later test in it.
    System.setProperty("user.home", home.getPath());
    return home;
  }
}
