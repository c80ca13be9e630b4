package com.ti.dvt.util.logging;

import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This is a global DVT logger which will automatically get a logger that
 * matches the package of the calling class.
 */
public class DvtLog
{
    static {
        // Add a custom console handler and formatter to the DVT root logger
        Logger dvtRootLogger = Logger.getLogger("com.ti.dvt");
        // Keep records from also reaching the JVM root console handler, which would print every
        // message twice.
        dvtRootLogger.setUseParentHandlers(false);
        Handler dvtRootConsoleHandler = new ConsoleHandler();
        // The handler passes everything. Filtering is left to the levels set on the loggers.
        dvtRootConsoleHandler.setLevel(Level.ALL);
        dvtRootConsoleHandler.setFormatter(new DvtLogFormatter());
        dvtRootLogger.addHandler(dvtRootConsoleHandler);
    }

    public static Logger getLogger()
    {
        // elems[0] is this method, and elems[1] is the class that called getLogger.
        StackTraceElement[] elems = new Exception().getStackTrace();
        if (elems != null && elems.length >= 2) {
            String className = elems[1].getClassName();
            // Strip the class name to get the package logger. For example, com.ti.dvt.a.Foo gives
            // the logger com.ti.dvt.a, which is a child of the com.ti.dvt handler set above.
            return Logger.getLogger(className.substring(0, className.lastIndexOf("."))); //$NON-NLS-1$
        }
        // fallback
        Logger logger = Logger.getLogger(DvtLog.class.getPackage().getName());
        logger.warning("Couldn't resolve actual package name. Stack trace too short."); //$NON-NLS-1$
        return logger;
    }

    public static class DvtLogFormatter extends Formatter
    {
        @Override
        public String format(LogRecord record)
        {
            StringBuffer sb = new StringBuffer();

            // Append LogMessage
            sb.append(formatMessage(record)).append(" "); //$NON-NLS-1$;

            // Append date, etc information
            Date date = new Date(record.getMillis());
            sb.append("(");  //$NON-NLS-1$;
            // Each record prints as: message (Class.method date), followed by a newline.
            sb.append(record.getSourceClassName()).append(".").append(record.getSourceMethodName()).append(" "); //$NON-NLS-1$;
            sb.append(date.toString());
            sb.append(")"); //$NON-NLS-1$;

            sb.append("\n"); //$NON-NLS-1$;
            return sb.toString();
        }
    }
}
