package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;

/** Pass the IDE's proxy settings to the driver process. */
public class PassProxyOptionProvider extends DbOptionProvider<Boolean> {
  public static final String KEY = "com.intellij.database.driver.pass.proxy";

  public PassProxyOptionProvider() {
    super(KEY, false);
  }

  @Override
  protected Boolean fromString(@NotNull String text) {
    // Only "true", in any letter case, turns it on; any other text reads as false.
    return Boolean.valueOf(text);
  }
}
