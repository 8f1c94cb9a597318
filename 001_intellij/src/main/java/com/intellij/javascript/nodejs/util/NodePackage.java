package com.intellij.javascript.nodejs.util;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** An installed npm package: its folder. */
public final class NodePackage {
  private final String myPath;

  public NodePackage(@NotNull String path) {
    myPath = path;
  }

  public @NotNull String getSystemDependentPath() {
    return myPath.replace('/', File.separatorChar);
  }

  public @NotNull String getSystemIndependentPath() {
    return myPath.replace('\\', '/');
  }

  @Override
  public String toString() {
    return myPath;
  }
}
