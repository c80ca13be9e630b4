package com.ti.dvt.util.logging.logging;

public class DVTLogLevel
    {
    private int value;
    private String name;


    /**
     * The constructor is private, so the constants below are the only instances, and levels can be
     * compared by identity.
     */
    private DVTLogLevel(String name, int value)
	{
	this.name = name;
	this.value = value;
	}


    /**
     * Indicates no logging
     */
    public static final DVTLogLevel OFF = new DVTLogLevel("OFF", 7000); //$NON-NLS-1$
    /**
     * Severe level
     */
    public static final DVTLogLevel SEVERE = new DVTLogLevel("SEVERE", 6000); //$NON-NLS-1$
    /**
     * Warning level
     */
    public static final DVTLogLevel WARNING = new DVTLogLevel("WARNING", 5000); //$NON-NLS-1$
    /**
     * Info level
     */
    public static final DVTLogLevel INFO =new DVTLogLevel("INFO", 4000); //$NON-NLS-1$
    /**
     * Trace level
     */
    public static final DVTLogLevel  TRACE =new DVTLogLevel("TRACE", 3000); //$NON-NLS-1$
    /**
     *  Fine trace level
     */
    public static final DVTLogLevel TRACE_FINE =new DVTLogLevel("TRACE_FINE", 2000); //$NON-NLS-1$
    /**
     * Finest trace level
     */
    public static final DVTLogLevel TRACE_FINEST =new DVTLogLevel("TRACE_FINEST", 1000); //$NON-NLS-1$
    /**
     * Logger does not have a log level defined
     */
    public static final DVTLogLevel NOT_SET = new DVTLogLevel("NOT_SET", 0); //$NON-NLS-1$


    /**
     * @return Level int value
     */
    public int getValue()
	{
	return value;
	}


    public String getName()
	{
	return name;
	}

    }
