/*
 * Checks that DvtLog's logger is named after its package and writes one line to System.err in the
 * form "message (class.method date)". System.err is swapped only while DvtLog loads and is
 * restored in finally, so only the handler created at load time writes into the buffer.
 */
package com.ti.dvt.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Logger;

import org.junit.Test;

public class DvtLogTest
{
    @Test
    public void packageLoggerPrintsMessageClassMethodAndDate()
    {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream systemErr = System.err;
        System.setErr(new PrintStream(err, true));
        Logger logger;
        try
        {
            // The console handler takes System.err when DvtLog loads.
            logger = DvtLog.getLogger();
        } finally
        {
            System.setErr(systemErr);
        }

        logger.info("hello");

        assertEquals("com.ti.dvt.util.logging", logger.getName());
        String text = err.toString();
        // The pattern needs the calling class and method joined by a dot, then some non-empty date
        // text, with the line ending in a single \n.
        assertTrue(text, text.matches("hello \\(com\\.ti\\.dvt\\.util\\.logging\\.DvtLogTest\\.packageLoggerPrintsMessageClassMethodAndDate .+\\)\n"));
    }
}
