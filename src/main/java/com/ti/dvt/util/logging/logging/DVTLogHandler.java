package com.ti.dvt.util.logging.logging;

/**
 * The DVTLogHandler specifies an interface for writing logged messages to a file, messagebox, etc.
 */
public interface DVTLogHandler
{
    /**
     Publishes a log record.
     @param record the DVTLogRecord to be published.
     @param areYouSurePrinted an additional publishing flag.
     */
    public void publish(DVTLogRecord record, boolean areYouSurePrinted);

}
