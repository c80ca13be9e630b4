/*
 * Loads logging settings from an XML options file and sends each log record to the configured
 * output streams and to registered handlers. On class load, the static block looks for the file in
 * the user directory, then beside the code source. If it finds one, a private instance acts as the
 * SAX handler and fills the shared static options. handle() filters a record by the longest
 * matching package prefix or by the global level, formats the configured fields into one line and
 * writes it to each stream. It then passes the record to every registered handler. After a
 * low-disk notice, file streams are skipped, but standard out and standard err are still written.
 */
package com.ti.dvt.util.logging.logging;

import com.ti.dvt.util.install.Install;
import com.ti.dvt.util.logging.logging.DVTLogOptions.PackageInfo;
import com.ti.util.File.FileUtil;
import com.ti.util.diskspacemonitor.DiskSpaceMonitor;
import com.ti.util.helper.DVTHelper;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DVTLogManager extends DefaultHandler implements DiskSpaceMonitor.IListener
{
  private static final String OFF = "OFF";
  private static final String TRACE_FINEST = "TRACE_FINEST";
  private static final String TRACE_FINE = "TRACE_FINE";
  private static final String TRACE = "TRACE";
  private static final String INFO = "INFO";
  private static final String WARNING = "WARNING";
  private static final String SEVERE = "SEVERE";

  private static final String THE_CONSTRUCTOR = "Constructor";
  private static final String DVT_LOG_OPTIONS_XML_FILE_NAME = "dvtLogOptions.xml";
  private static final String END_OF_LINE = "\r\n";

  public static final String SOURCE_CLASS_NAME = "sourceClassName";
  public static final String SOURCE_METHOD_NAME = "sourceMethodName";
  public static final String CONTEXT_NAME = "contextName";
  public static final String MESSAGE = "message";
  public static final String THREAD_NAME = "threadName";
  public static final String TIME = "time";
  public static final String EXCEPTION = "exception";
  
  /**
   * Set by onLowDiskSpace. Once set, handleNonEclipse skips file streams, and the flag is passed
   * to each handler's publish.
   */
  public static boolean lowDisk = false;
  private static String USER_DIRECTORY ;
  private static File optionsFile;

  /**
   * Keyed by logger name; addLogger replaces any logger already stored under the same name and
   * returns the old one.
   */
  private static Map<String, DVTLogger>loggers =  new Hashtable<String, DVTLogger>();
  /**
   * Handlers receive every record given to handle, including records that the level and context
   * filters drop.
   */
  private static ArrayList<DVTLogHandler> handlers = new ArrayList<DVTLogHandler>();
  /**
   * A single shared options object, filled in place by the SAX callbacks during parseDocument and
   * read by every later handle call.
   */
  private static DVTLogOptions logOptions =  new DVTLogOptions();
  private static DVTLogManager defaultDVTLogManager = null;

  /**
   * Parse state carried from characters and start tags to the matching end tag; tmpValue holds
   * only the most recent text chunk.
   */
  private String tmpValue;
  private String tmpPackageLevel;
  private String tmpPackageContext;
  private String tmpOutputType;
  
  /**
   * When true, a configuration with no output streams prints nothing, and initialization errors
   * are routed through handle instead of java.util.logging.
   */
  private static boolean underEclipseLogging = true;

  static
  {
    if (!DVTHelper.isUnderEclipse())
    {
      underEclipseLogging = false;
    }
    else
    {
      underEclipseLogging = true;
    }

    USER_DIRECTORY = Install.getUserDirectory();
    // The name is built by plain concatenation, so the user directory string must already end with
    // a separator.
    String optionsFileName = USER_DIRECTORY + DVT_LOG_OPTIONS_XML_FILE_NAME;
    if(FileUtil.fileExist(optionsFileName))
    {
      try
      {
        optionsFile =  new File(optionsFileName);
        defaultDVTLogManager = new DVTLogManager();
        // If parsing fails here, the instance stays set, so it is still registered as a disk
        // listener, and any options read before the failure stay in effect.
        defaultDVTLogManager.parseDocument();
      }
      catch(Exception e)
      {
        e.printStackTrace();
        logInitializationException(THE_CONSTRUCTOR, e);
      }
    }
    else
    {
      //Hack run outside of Eclipse, get the directory where the runnable jar is located (or the
      //class folder itself). The location is a URL, so %20 and the like are decoded first.
      URL location = DVTLogManager.class.getProtectionDomain().getCodeSource().getLocation();
      File codeSource;
      try
      {
        // toURI decodes escapes such as %20; if the conversion throws, the raw URL path is used
        // undecoded.
        codeSource = new File(location.toURI());
      }
      catch(Exception e)
      {
        codeSource = new File(location.getPath());
      }
      // A runnable jar is a file, so its parent directory is searched; a class folder is searched
      // directly.
      optionsFileName = new File(codeSource.isFile() ? codeSource.getParentFile() : codeSource, DVT_LOG_OPTIONS_XML_FILE_NAME).getPath();
      if(FileUtil.fileExist(optionsFileName))
      {
        try
        {
          optionsFile =  new File(optionsFileName);
          defaultDVTLogManager = new DVTLogManager();
          defaultDVTLogManager.parseDocument();
        }
        catch(Exception e)
        {
          // Unlike the first lookup, a failure here reports nothing and clears both fields, so no
          // disk listener is registered.
          optionsFile =  null;
          defaultDVTLogManager = null;
        }
      }
    }
    if (defaultDVTLogManager != null)
    {
      DiskSpaceMonitor.getInstance().addListener(defaultDVTLogManager);
    }
  }

  private DVTLogManager()
  {}

  public static DVTLogger getLogger(String loggerName)
  {
    return loggers.get(loggerName);
  }

  public static DVTLogger addLogger(DVTLogger logger)
  {
    return loggers.put(logger.getLoggerName(), logger);
  }

  /**
   * The longest package-name prefix wins, with a plain startsWith test. For example, with packages
   * "com.ti" and "com.ti.dvt", class "com.ti.dvt.X" selects "com.ti.dvt" (10 > 6). On equal
   * lengths, the first entry listed is kept. A null class name gives null, so the global level
   * applies.
   */
  private static PackageInfo getBestPackageInfo(String sourceClassName)
  {
    int bestMatchLength = 0;
    PackageInfo bestPackageInfo = null;

    if (sourceClassName != null)
    {
      for(PackageInfo packageInfo : logOptions.packageInfoList)
      {
        if (sourceClassName.startsWith(packageInfo.packageName))
        {
          if (packageInfo.packageName.length() > bestMatchLength)
          {
            bestMatchLength = packageInfo.packageName.length();
            bestPackageInfo = packageInfo;
          }
        }
      }
    }
    return(bestPackageInfo);
  }

  private void parseDocument() throws SAXException, IOException, Exception
  {
    // parse, without resolving external entities
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // External general and parameter entities are turned off so the parser does not fetch outside
    // content.
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    SAXParser parser = factory.newSAXParser();
    parser.parse(optionsFile, this);
  }

  @Override
  public void startElement(String uri, String localName,String elementName, Attributes attributes) throws SAXException
  {
    // Only attributes are captured here; they are consumed in endElement, where the element's text
    // is also available.
    if (elementName.equalsIgnoreCase("output"))
    {
      tmpOutputType = attributes.getValue("type");
    }
    else if (elementName.equalsIgnoreCase("package"))
    {
      tmpPackageLevel = attributes.getValue("level");
      tmpPackageContext = attributes.getValue("context");
    }
  }

  @Override
  public void endElement(String uri, String localName, String elementName) throws SAXException
  {
    // Each end tag reads tmpValue, which is whatever text chunk characters() delivered last before
    // it.
    if (elementName.equalsIgnoreCase("output"))
    {
      if ("STANDARD_OUT".equalsIgnoreCase(tmpOutputType))
      {  
        logOptions.outputStreams.add(System.out);
        tmpOutputType = null;
      }
      else if ("STANDARD_ERR".equalsIgnoreCase(tmpOutputType))
      {
        logOptions.outputStreams.add(System.err); 
        tmpOutputType = null;
      }
      else if ("FILE".equalsIgnoreCase(tmpOutputType))
      {
        if ((tmpValue != null) && (tmpValue.length() > 0))
        {
          int dotIndex = tmpValue.lastIndexOf('.');
          String timeStampedFileName;

          // A dot in the name marks the extension. For example, "logs/dvt.txt" at millis 12345
          // becomes "logs/dvt_12345.txt", while "dvt" becomes "dvt_12345.log".
          if (dotIndex == -1)
          {
            timeStampedFileName = tmpValue + "_" + System.currentTimeMillis() + ".log";
          }
          else
          {
            timeStampedFileName = tmpValue.substring(0, dotIndex) + "_" + System.currentTimeMillis() + tmpValue.substring(dotIndex);
          }

          try
          {
            File outputFile = new File(timeStampedFileName);

            // On a name clash, a fresh timestamp plus a random number from 0 to 999 is appended,
            // retrying until the name is unused.
            while(outputFile.exists())
            {
              int randomNumber = (int) (Math.random() * 1000);
              
              timeStampedFileName = (dotIndex == -1 ? tmpValue : tmpValue.substring(0, dotIndex)) + "_" + System.currentTimeMillis() + "_" + randomNumber + (dotIndex == -1 ? ".log" : tmpValue.substring(dotIndex));
              outputFile = new File(timeStampedFileName);
            }
            
            File parentDir = outputFile.getParentFile();
            if (parentDir != null)
            {
              // Missing parent directories are created so the file can be opened.
              parentDir.mkdirs();
            }
            outputFile.createNewFile();
            
            // The stream stays open in logOptions for the rest of the run; handleNonEclipse
            // appends to it for every record that passes filtering.
            PrintStream printStream = new PrintStream(timeStampedFileName);
            logOptions.outputStreams.add(printStream);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            logInitializationException("endElement", e); 
          }
        }
        tmpOutputType = null;
      }
    }
    else if (elementName.equalsIgnoreCase("Level"))
    {
      // Unrecognised text maps to NOT_SET.
      logOptions.globalLogLevel = mapString2DvtLogLevel(tmpValue);
    }
    else if (elementName.equalsIgnoreCase("Fields"))
    {
      String[] fields;
      
      if ((tmpValue != null) && (tmpValue.length() > 0))
      {
        // Entries are not trimmed, so " message" with a leading space matches no field name in
        // createLogRecordOutput and is ignored.
        fields = tmpValue.split(",");
        
        for(String field : fields)
        {
          logOptions.globalOutputFieldList.add(field);
        }
      }
    }
    else if (elementName.equalsIgnoreCase("Field_Separator"))
    {
      if ((tmpValue != null) && (tmpValue.length() > 0))
      {
        // Only the first character of the text is used as the separator.
        logOptions.globalFieldSeparator= tmpValue.charAt(0);
      }
    }
    else if (elementName.equalsIgnoreCase("Time_Format"))
    {
      if ((tmpValue != null) && (tmpValue.length() > 0))
      {
        logOptions.globalTimeFormatString = tmpValue;
      }
    }
    else if (elementName.equalsIgnoreCase("Package"))
    {
      // A package element without text is skipped, and its level and context attributes are not
      // cleared.
      if ((tmpValue != null) && (tmpValue.length() > 0))
      {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = tmpValue;
        
        if ((tmpPackageContext != null) && (tmpPackageContext.length() > 0))
        {
          packageInfo.packageContext = tmpPackageContext;
        }
       
        if ((tmpPackageLevel != null) && (tmpPackageLevel.length() > 0))
        {
          // Without a level attribute, the package keeps NOT_SET.
          packageInfo.packageLogLevel = mapString2DvtLogLevel(tmpPackageLevel);
        }
        
        logOptions.packageInfoList.add(packageInfo);
        tmpPackageLevel = null;
        tmpPackageContext = null;
      }
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    // Each call overwrites, so text split across several calls keeps only its last chunk.
    tmpValue = new String(ch, start, length);
  }
  
  /**
   * Matching ignores case; any other text gives NOT_SET. The argument must not be null, because
   * equalsIgnoreCase is called on it.
   */
  public DVTLogLevel mapString2DvtLogLevel(String string)
  {
    DVTLogLevel dvtLogLevel = DVTLogLevel.NOT_SET;
    
    if (string.equalsIgnoreCase(SEVERE))
    {
      dvtLogLevel = DVTLogLevel.SEVERE;
    }
    else if (string.equalsIgnoreCase(WARNING))
    {
      dvtLogLevel = DVTLogLevel.WARNING;
    }
    else if (string.equalsIgnoreCase(INFO))
    {
      dvtLogLevel = DVTLogLevel.INFO;
    }
    else if (string.equalsIgnoreCase(TRACE))
    {
      dvtLogLevel = DVTLogLevel.TRACE;
    }
    else if (string.equalsIgnoreCase(TRACE_FINE))
    {
      dvtLogLevel = DVTLogLevel.TRACE_FINE;
    }
    else if (string.equalsIgnoreCase(TRACE_FINEST))
    {
      dvtLogLevel = DVTLogLevel.TRACE_FINEST;
    }
    else if (string.equalsIgnoreCase(OFF))
    {
      dvtLogLevel = DVTLogLevel.OFF;
    }
    
    return(dvtLogLevel);
  }

  public static void handle(DVTLogRecord logRecord)
  {
    // Filtering and stream output happen first; the handlers below then run for every record
    // regardless of that outcome.
    handleNonEclipse(logRecord);

    for(DVTLogHandler handler : handlers)
    {
      handler.publish(logRecord, lowDisk);
    }
  }

  private static void handleNonEclipse(DVTLogRecord logRecord)
  {
    PackageInfo bestPackage = getBestPackageInfo(logRecord.getSourceClassName());
    
    if (bestPackage == null)
    {
      // Levels are compared by numeric value; a record whose value is below the package level, or
      // below the global level when no package matches, is dropped.
      if(logRecord.getLevel().getValue() < logOptions.globalLogLevel.getValue())
      {
        return;
      }
    }
    else
    {
      if(logRecord.getLevel().getValue() < bestPackage.packageLogLevel.getValue())
      {
        return;
      }

      // A package with a context passes only records whose context name equals it exactly; records
      // with a null context are dropped.
      if (bestPackage.packageContext != null)
      {
        if (logRecord.getContextName() == null)
        {
          return;
        }
        
        if (!bestPackage.packageContext.equals(logRecord.getContextName()))
        {
          return;
        }
      }
    }

    StringBuffer logRecordStringBuffer = createLogRecordOutput(logRecord);

    // With no configured streams, the line goes to System.out only when not running under Eclipse.
    if (logOptions.outputStreams.size() == 0)
    {
      if (!underEclipseLogging)
      {
        System.out.print(logRecordStringBuffer);
      }
    }
    else
    {
      for(PrintStream outputStream : logOptions.outputStreams)
      {
        // Under low disk, only the standard streams are written; file streams are skipped.
        if (!lowDisk || ((outputStream == System.out) || (outputStream == System.err)))
        {
          outputStream.append(logRecordStringBuffer);
        }
      }
    }
  }

  /**
   * Fields are written in configured order, case-insensitively, and unknown names are skipped. For
   * example, "message,threadName" with separator ',' gives "hello,main\r\n". Null values are
   * appended as the text "null".
   */
  private static StringBuffer createLogRecordOutput(DVTLogRecord logRecord)
  {
    int fieldAddedCount = 0;
    StringBuffer logRecordStringBuffer = new StringBuffer(1000);

    for(String field : logOptions.globalOutputFieldList)
    {
      if (SOURCE_CLASS_NAME.equalsIgnoreCase(field))
      {
        addFieldSeparatorIfRequired(logRecordStringBuffer, fieldAddedCount);
        logRecordStringBuffer.append(logRecord.getSourceClassName());
        fieldAddedCount++;
      }
      else if (SOURCE_METHOD_NAME.equalsIgnoreCase(field))
      {
        addFieldSeparatorIfRequired(logRecordStringBuffer, fieldAddedCount);
        logRecordStringBuffer.append(logRecord.getSourceMethodName());
        fieldAddedCount++;
      }
      else if (CONTEXT_NAME.equalsIgnoreCase(field))
      {
        addFieldSeparatorIfRequired(logRecordStringBuffer, fieldAddedCount);
        logRecordStringBuffer.append(logRecord.getContextName());
        fieldAddedCount++;
      }
      else if (MESSAGE.equalsIgnoreCase(field))
      {
        addFieldSeparatorIfRequired(logRecordStringBuffer, fieldAddedCount);
        logRecordStringBuffer.append(logRecord.getMessage());
        fieldAddedCount++;
      }
      else if (THREAD_NAME.equalsIgnoreCase(field))
      {
        addFieldSeparatorIfRequired(logRecordStringBuffer, fieldAddedCount);
        logRecordStringBuffer.append(logRecord.getThreadName());
        fieldAddedCount++;
      }
      else if (TIME.equalsIgnoreCase(field))
      {
        addFieldSeparatorIfRequired(logRecordStringBuffer, fieldAddedCount);
        long timeMilliSeconds = logRecord.getMillis();
        Date date = new Date(timeMilliSeconds);
        // The date format is created from the options on first use and reused afterwards.
        logRecordStringBuffer.append(logOptions.getGlobalTimeFormat().format(date));
        fieldAddedCount++;
      }
      else if (EXCEPTION.equalsIgnoreCase(field))
      {
        if (logRecord.getThrowable() != null)
        {
          try
          {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            logRecord.getThrowable().printStackTrace(pw);

            pw.close();
            addFieldSeparatorIfRequired(logRecordStringBuffer, fieldAddedCount);
            logRecordStringBuffer.append(sw.toString());
            fieldAddedCount++;
          }
          catch (Exception ex)
          {
            // If capturing the stack trace fails, the field is left out and the count is not
            // raised.
            logInitializationException("createLogRecordOutput", ex);
          }
        }
        else
        {
          // With no throwable, only the separator is written, leaving an empty column so later
          // fields keep their positions.
          addFieldSeparatorIfRequired(logRecordStringBuffer, fieldAddedCount);
          fieldAddedCount++;
        }
      }
    }
    // Every record ends with a carriage return and line feed, whatever the platform.
    logRecordStringBuffer.append(END_OF_LINE);

    return(logRecordStringBuffer);
  }

  private static void addFieldSeparatorIfRequired(StringBuffer logRecordStringBuffer, int fieldAddedCount)
  {
    // The separator goes before every field except the first one written.
    if (fieldAddedCount > 0)
    {
      logRecordStringBuffer.append(logOptions.globalFieldSeparator);
    }
  }
    
  public static boolean addHandler(DVTLogHandler logHandler)
  {
    return(handlers.add(logHandler));
  }

  public static boolean removeHandler(DVTLogHandler logHandler)
  {
    return(handlers.remove(logHandler));
  }

  /**
   * Under Eclipse, the error becomes a SEVERE record sent through handle. Otherwise it goes to
   * java.util.logging's throwing, which logs at FINER.
   */
  private static void logInitializationException(String method, Exception e)
  {
    Class<DVTLogManager> clazz = DVTLogManager.class;

    if (underEclipseLogging)
    {
      DVTLogRecord logRecord = new DVTLogRecord(clazz.getName(), DVTLogLevel.SEVERE, 
          clazz.getName(), method, null, null);
      logRecord.setThrowable(e);
      handle(logRecord);
    }
    else
    {
      Logger logger = Logger.getLogger(clazz.getName());
      logger.throwing(clazz.getName(), method, e);
    }
  }

  /**
   * Callback from DiskSpaceMonitor; it only sets the flag, and nothing here clears it.
   */
  public void onLowDiskSpace()
  {
    lowDisk = true;
  }
}
