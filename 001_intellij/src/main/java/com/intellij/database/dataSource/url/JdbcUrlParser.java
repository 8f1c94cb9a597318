package com.intellij.database.dataSource.url;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The parts of a JDBC URL by name (host, port, database). */
public class JdbcUrlParser {
  private final Map<String, String> myParameters;

  public JdbcUrlParser(@NotNull Map<String, String> parameters) {
    myParameters = parameters;
  }

  @Nullable
  public String getParameter(@NotNull String name) {
    return myParameters.get(name);
  }
}
