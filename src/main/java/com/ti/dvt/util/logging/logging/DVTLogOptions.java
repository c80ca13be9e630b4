/*
 * Holds the logging settings that the manager's parser fills. Before parsing, the defaults are a
 * WARNING global level, a comma separator, and no fields, streams or packages.
 */
package com.ti.dvt.util.logging.logging;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DVTLogOptions
{
  public ArrayList<PrintStream> outputStreams = new ArrayList<PrintStream>();
  public DVTLogLevel globalLogLevel = DVTLogLevel.WARNING;
  public char globalFieldSeparator = ',';
  public ArrayList<String>globalOutputFieldList = new ArrayList<String>();
  public String globalTimeFormatString = "HH:mm:ss.SSS yyyy-MM-dd";
  private SimpleDateFormat globalTimeFormat;

  public ArrayList<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
  
  /**
   * The formatter is built from the format string on first call; later changes to
   * globalTimeFormatString are not picked up.
   */
  public SimpleDateFormat getGlobalTimeFormat()
  {
    if (globalTimeFormat == null)
    {
      globalTimeFormat = new SimpleDateFormat(globalTimeFormatString);
    }
    
    return(globalTimeFormat);
  }
  
  public static class PackageInfo
  {
    /**
     * Stays NOT_SET unless the package element carries a level attribute.
     */
    public DVTLogLevel packageLogLevel = DVTLogLevel.NOT_SET;
    public String packageContext;
    public String packageName;
  }
}
