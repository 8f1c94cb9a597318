package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;

/** Run the driver in a class loader of its own: its jars go in the jdbc.classpath property of the driver process. */
public class IsolateClassPathOptionProvider extends DbOptionProvider<Boolean> {
  public static final String KEY = "com.intellij.database.driver.isolate.classpath";

  public IsolateClassPathOptionProvider() {
    super(KEY, false);
  }

  @Override
  protected Boolean fromString(@NotNull String text) {
    // Boolean.valueOf gives true only for "true" in any letter case; any other text, such as
    // "yes", reads as false.
    return Boolean.valueOf(text);
  }
}
