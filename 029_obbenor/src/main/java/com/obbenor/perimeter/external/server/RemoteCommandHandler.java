package com.obbenor.perimeter.external.server;

import com.obbenor.perimeter.log.PSLogLevel;
import com.obbenor.perimeter.util.DumpTools;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This Runnable searches the current working directory for files starting with PSCMD.
 * If it finds one, it reads the rest of the filename and runs it as a command.
 * Only controlled commands are allowed.
 */
public class RemoteCommandHandler implements Runnable
{
  private static final String CMD_PREFIX = "PSCMD.";

  private final static Logger LOG = PlatformFactory.getLogger();

  private static final File WORK_DIR;
  private static final FilenameFilter COMMAND_FILTER = new FilenameFilter()
  {
    @Override
    public boolean accept(File dir, String name)
    {
      return name.startsWith(CMD_PREFIX);
    }
  };

  static
  {
    File tmp = new File(".");
    WORK_DIR = tmp;
  }

  @Override
  public void run()
  {
    // list returns null when the directory cannot be read, which is not the same as finding no
    // command files.
    String[] files = WORK_DIR.list(COMMAND_FILTER);
    if (files != null)
    {
      for (int i = 0; i < files.length; i++)
      {
        // The command is the file name after "PSCMD.", so "PSCMD.log=DEBUG" yields "log=DEBUG".
        String cmd = files[i].substring(CMD_PREFIX.length());
        // The file is deleted before the command runs, so each command file is acted on at most
        // once even if the command fails; the result of delete is not checked.
        new File(files[i]).delete();
        interpretCommand(cmd);
      }
    }
    else
    {
      LOG.debug("Unable to find any PSCMD. files under " + WORK_DIR.getAbsolutePath());
    }
  }

  private void interpretCommand(String cmd)
  {
    if (cmd.startsWith("log="))
    {
      String slev = cmd.substring(4);
      // An unrecognised level name makes Level.toLevel fall back to DEBUG.
      Level lev = Level.toLevel(slev);
      // Logged at ALWAYS so the change is recorded whatever the current level is.
      LOG.log(PSLogLevel.ALWAYS, "Setting log level to: " + lev);
      LOG.setLevel(lev);
    }
    else if (cmd.equals("dump"))
    {
      DumpTools.fullDump();
    }
    else
    // Unrecognized command
    {
      LOG.error("Unrecognized command file: " + CMD_PREFIX + cmd);
    }
  }
}
