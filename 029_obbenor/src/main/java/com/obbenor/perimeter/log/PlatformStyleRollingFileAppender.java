/*
 * Writes log4j events to timestamped files named from a prefix. It starts a new file once the
 * current one holds maxlogsize records, and deletes the oldest matching files beyond maxnumlogs.
 * activateOptions only splits the prefix into a directory and a base name and opens no file. The
 * first append opens one through checkEntryConditions, and every setFile call prunes old logs.
 */
package com.obbenor.perimeter.log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.FileAppender;
import org.apache.log4j.spi.LoggingEvent;

public class PlatformStyleRollingFileAppender extends FileAppender
{
  private static final String TIMESTAMP_FORMAT = "'.D'yyyyMMdd'.T'HHmmss";
  private static final String TIMESTAMP_REGEXP = "\\.D[0-9]{8}\\.T[0-9]{6}(_[0-9]+)?";
  private static final int DEFAULT_MAX_LOG_SIZE = 100000;
  private String prefix;
  private String directory;
  private String basename;
  /**
   * The limit is in records, not bytes, and is compared against recordsWritten.
   */
  private int maxlogsize = DEFAULT_MAX_LOG_SIZE;
  /**
   * Incremented once per event in subAppend and set to zero in reset, which runs each time a new
   * file is opened.
   */
  private int recordsWritten;
  private boolean rotatelogs = true;
  private int maxnumlogs = 10;

  public String getPrefix()
  {
    return this.prefix;
  }

  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }

  public void activateOptions()
  {
    if (this.prefix == null)
      this.prefix = "log";
    // With the prefix logs/app, files go in the absolute logs directory under names that start
    // with app.
    this.directory = new File(this.prefix).getAbsoluteFile().getParent();
    this.basename = new File(this.prefix).getName();

    new File(this.directory).mkdirs();
  }

  protected boolean checkEntryConditions()
  {
    // Open a new timestamped file on first use or when the current one is full
    if ((this.qw == null) || ((this.rotatelogs) && (this.recordsWritten >= this.maxlogsize)))
    {
      // Every field has a fixed width, so sorting these names as text also sorts them by time,
      // which removeOldLogs relies on.
      SimpleDateFormat dateFormat = new SimpleDateFormat("'.D'yyyyMMdd'.T'HHmmss");
      dateFormat.setTimeZone(TimeZone.getDefault());
      Date now = new Date();
      String dateNow = dateFormat.format(now);
      File newFile = new File(this.directory, this.basename + dateNow);
      // If the stamped name is taken, for example by two rotations in the same second, _2, _3 and
      // so on are tried until a free name is found.
      int suffix = 2;
      while (newFile.exists()) {
        newFile = new File(this.directory, this.basename + dateNow + "_" + suffix);
        suffix++;
      }
      String newName = newFile.getAbsolutePath();
      try {
        // reset closes the current writer and zeroes the record count. The new file is then opened
        // without appending.
        reset();
        setFile(newName, false, false, 0);
      } catch (IOException e) {
        this.errorHandler.error("setFile(" + this.fileName + ",false,false,0) call failed.", e, 4);
      }

    }

    return super.checkEntryConditions();
  }

  public void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize) throws IOException
  {
    super.setFile(fileName, append, bufferedIO, bufferSize);
    removeOldLogs();
  }

  private void removeOldLogs()
  {
    // A maxnumlogs of zero or less turns pruning off. Before activateOptions the directory is
    // null, so setMaxnumlogs removes no files at that point.
    if (this.maxnumlogs > 0 && this.directory != null) {
      File logDir = new File(this.directory);

      File[] files = logDir.listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          // The base name is quoted so that characters such as dots match literally, and only
          // files that carry the timestamp suffix are counted.
          return name.matches("\\Q" + PlatformStyleRollingFileAppender.this.basename + "\\E" + "\\.D[0-9]{8}\\.T[0-9]{6}(_[0-9]+)?");
        }
      });

      if (files != null && files.length > this.maxnumlogs) {
        Arrays.sort(files);
        // After sorting, the oldest names come first: with 12 matching files and maxnumlogs 10,
        // the first 2 are deleted.
        for (int i = 0; i < files.length - this.maxnumlogs; i++) {
          File oldLog = files[i];
          oldLog.delete();
        }
      }
    }
  }

  protected void subAppend(LoggingEvent event)
  {
    this.recordsWritten += 1;
    super.subAppend(event);
  }

  public int getMaxlogsize()
  {
    return this.maxlogsize;
  }

  public void setMaxlogsize(int maxlogsize)
  {
    this.maxlogsize = maxlogsize;
  }

  public int getMaxnumlogs()
  {
    return this.maxnumlogs;
  }

  public void setMaxnumlogs(int maxnumlogs)
  {
    this.maxnumlogs = maxnumlogs;
    removeOldLogs();
  }

  public boolean isRotatelogs()
  {
    return this.rotatelogs;
  }

  public void setRotatelogs(boolean rotatelogs)
  {
    this.rotatelogs = rotatelogs;
  }

  protected void reset()
  {
    super.reset();
    this.recordsWritten = 0;
  }
}
