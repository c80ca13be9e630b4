package com.ti.dvt.util.logging.logging;

/**
 * Named logger that builds log records and passes them to the DVTLogManager.
 */
public class DVTLogger
{
  private static final String COM_TI_DVT_PREFIX = "com.ti.dvt";

  private String loggerName;

  private DVTLogger(String loggerName)
  {
    this.loggerName = loggerName;
  }

  /**
   * Non-empty names are placed under the "com.ti.dvt" prefix: "foo" becomes "com.ti.dvt.foo". A
   * null or empty name gives the prefix itself.
   */
  public static DVTLogger getLogger(String name)
  {
    if ((name == null) || (name.length() == 0))
    {
      name = COM_TI_DVT_PREFIX;
    } 
    else if (!name.startsWith(COM_TI_DVT_PREFIX))
    {
      name = COM_TI_DVT_PREFIX + "." + name;
    }

    return(getADvtLogerFromDVTLogManager(name));
  }

  /**
   * Use this method to get a DVTLogger to use for this instance
   * of an object.
   * @param object The object that will use the logger.
   * @return a DVTLogger
   */
  public static DVTLogger getLogger(Object object)
  {
    String name = null;
    
    if(object != null)
    {
      //get the class name that the object was instantiated from.
      name = object.getClass().getName();
    }
    
    return(getADvtLogerFromDVTLogManager(name));    
  }

  /**
   * Use this method to get a DVTLogger to use in a static context.
   * @param clazz The class that will use the logger.
   * @return a DVTLogger
   */
  public static DVTLogger getLogger(Class clazz)
  {
    String name = null;
    
    if(clazz != null)
    {
      //get the name of the class.
      name = clazz.getName();
    }
    
    return(getADvtLogerFromDVTLogManager(name));    
  }

  public void log(DVTLogLevel level, String sourceClass, String sourceMethod, String context, String message, Throwable thrown)
  {
    DVTLogRecord logRecord = new DVTLogRecord(loggerName, level, sourceClass, sourceMethod, context, message);
    logRecord.setThrowable(thrown);
    DVTLogManager.handle(logRecord);  
  }

  public void logSevere(String sourceClass, String sourceMethod, String context, String msg)
  {
    log(DVTLogLevel.SEVERE, sourceClass, sourceMethod, context, msg, null);
  }

  public void logWarning(String sourceClass, String sourceMethod, String context, String msg)
  {
    log(DVTLogLevel.WARNING, sourceClass, sourceMethod, context, msg, null);
  }

  public void logInfo(String sourceClass, String sourceMethod, String context, String msg)
  {
    log(DVTLogLevel.INFO, sourceClass, sourceMethod, context, msg, null);
  }

  public void trace(String sourceClass, String sourceMethod, String context, String msg)
  {
    log(DVTLogLevel.TRACE, sourceClass, sourceMethod, context, msg, null);
  }

  public void traceFine(String sourceClass, String sourceMethod, String context, String msg)
  {
    log(DVTLogLevel.TRACE_FINE, sourceClass, sourceMethod, context, msg, null);
  }

  public void traceFinest(String sourceClass, String sourceMethod, String context, String msg)
  {
    log(DVTLogLevel.TRACE_FINEST, sourceClass, sourceMethod, context, msg, null);
  }

  /**
   * When message is null, the throwable's own message is used. In that case thrown must not be
   * null.
   */
  public void logThrowable(String sourceClass, String sourceMethod, String context, String message, Throwable thrown)
  {
    if (message == null)
    {
      message = thrown.getMessage();
    }
    log(DVTLogLevel.SEVERE, sourceClass, sourceMethod, context, message, thrown);
  }

  public String getLoggerName()
  {
    return loggerName;
  }

  /**
   * Returns the registered logger for the name, creating and registering one on first request, so
   * later calls with the same name get the same instance.
   */
  private static DVTLogger getADvtLogerFromDVTLogManager(String name)
  {
    DVTLogger logger = null;

    logger = DVTLogManager.getLogger(name);

    // add the logger if it does not exist
    if (logger == null)
    {
      logger = new DVTLogger(name);
      DVTLogManager.addLogger(logger);
    }

    return(logger);
  }
}
