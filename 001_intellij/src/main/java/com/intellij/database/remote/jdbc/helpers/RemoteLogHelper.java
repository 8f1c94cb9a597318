package com.intellij.database.remote.jdbc.helpers;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Driver logging in the remote process: java.util.logging levels and the DriverManager log, to stderr. */
public final class RemoteLogHelper {
  // java.util.logging keeps loggers weakly: a level set on a dropped logger would be lost
  private static final Map<String, Logger> ourLoggers = new ConcurrentHashMap<>();

  private RemoteLogHelper() {
  }

  public static void setDriverManagerLogLevel(@Nullable Level level) {
    // Null or OFF clears the log writer and stops DriverManager logging; any other level, however
    // fine, sends the whole log to stderr, flushed on each println.
    DriverManager.setLogWriter(level == null || level == Level.OFF ? null : new PrintWriter(System.err, true));
  }

  public static void setLogLevel(@NotNull String loggerName, @NotNull Level level) {
    ourLoggers.computeIfAbsent(loggerName, Logger::getLogger).setLevel(level);
  }
}
