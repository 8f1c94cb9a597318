/*
 * An immutable holder for a log message sent by Firefox. The text and type are required, the url
 * may be null, and the line only means something with a url; ResponseFactory sets the line to -1
 * when no url arrives.
 */
package com.intellij.firefoxConnector.commands.responses;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogMessageResponse extends FirefoxResponse {
  private final String myMessage;
  private final LogMessageType myMessageType;
  private final String myUrl;
  private final int myLine;

  public LogMessageResponse(@NotNull final String message, @NotNull final LogMessageType messageType, final String url, final int line) {
    myMessage = message;
    myMessageType = messageType;
    myUrl = url;
    myLine = line;
  }

  @NotNull
  public LogMessageType getMessageType() {
    return myMessageType;
  }

  @Nullable
  public String getUrl() {
    return myUrl;
  }

  public int getLine() {
    return myLine;
  }

  @NotNull
  public String getMessage() {
    return myMessage;
  }
}
