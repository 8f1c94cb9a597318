package com.intellij.firefoxConnector.commands.responses;

import org.jetbrains.annotations.Nullable;

/** The kind of a message of the page's console, by the number Firefox sends. */
public enum LogMessageType {
  INFO(0), WARNING(1), ERROR(2);

  private final int myId;

  LogMessageType(final int id) {
    myId = id;
  }

  @Nullable
  public static LogMessageType find(final int id) {
    for (LogMessageType type : values()) {
      if (type.myId == id) return type;
    }
    return null;
  }
}
