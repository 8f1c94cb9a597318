package com.intellij.database.util;

import org.jetbrains.annotations.Nullable;

/**
 * One name of an object path, with whether it was written quoted.
 */
public class ObjectPart {
  private final String myName;
  private final boolean myQuoted;

  public ObjectPart(@Nullable String name, boolean quoted) {
    myName = name;
    myQuoted = quoted;
  }

  public @Nullable String getName() {
    return myName;
  }

  public boolean isQuoted() {
    return myQuoted;
  }

  @Override
  public String toString() {
    // A null name prints as null; quoting only wraps the name in double quotes.
    return myQuoted ? "\"" + myName + "\"" : String.valueOf(myName);
  }
}
