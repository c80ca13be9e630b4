/*
 * Holds one log entry: the constructor sets the logger name, level, source class and method,
 * context and message, and a throwable can be attached later through setThrowable. The getters
 * only read these fields back.
 */
package com.ti.dvt.util.logging.logging;

/**
 * One logged message, as built by DVTLogger and read by DVTLogManager and the DVTLogHandlers. The
 * thread name and the time are taken when the record is made.
 */
public class DVTLogRecord
{
  private String loggerName;
  private DVTLogLevel level;
  private String sourceClassName;
  private String sourceMethodName;
  private String contextName;
  private String message;
  /**
   * These initializers run before the constructor body, so the record keeps the name of the thread
   * that built it and the time it was built, not the time a handler later reads it.
   */
  private String threadName = Thread.currentThread().getName();
  private long millis = System.currentTimeMillis();
  /**
   * Stays null unless setThrowable is called after construction.
   */
  private Throwable throwable;

  public DVTLogRecord(String loggerName, DVTLogLevel level, String sourceClassName, String sourceMethodName, String contextName, String message)
  {
    this.loggerName = loggerName;
    this.level = level;
    this.sourceClassName = sourceClassName;
    this.sourceMethodName = sourceMethodName;
    this.contextName = contextName;
    this.message = message;
  }

  public DVTLogLevel getLevel()
  {
    return level;
  }

  public String getSourceClassName()
  {
    return sourceClassName;
  }

  public String getSourceMethodName()
  {
    return sourceMethodName;
  }

  public String getContextName()
  {
    return contextName;
  }

  public String getMessage()
  {
    return message;
  }

  public String getThreadName()
  {
    return threadName;
  }

  public long getMillis()
  {
    return millis;
  }

  public Throwable getThrowable()
  {
    return throwable;
  }

  public void setThrowable(Throwable throwable)
  {
    this.throwable = throwable;
  }
}
