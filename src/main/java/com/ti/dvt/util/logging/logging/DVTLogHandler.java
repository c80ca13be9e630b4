package com.ti.dvt.util.logging.logging;

/**
 * The DVTLogHandler specifies an interface for writing logged messages to a file, messagebox, etc.
 */
public interface DVTLogHandler
{
    /**
     Publishes a log record.
     @param record the DVTLogRecord to be published.
     @param lowDisk true while disk space is low.
     */
    public void publish(DVTLogRecord record, boolean lowDisk);

}
