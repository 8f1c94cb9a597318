package com.intellij.firefoxConnector.commands.responses;

import com.intellij.util.io.socketConnection.ResponseToRequest;

/** A message that answers one command of the debugger, by the command's id. */
public abstract class FirefoxResponseToRequest extends FirefoxResponse implements ResponseToRequest {
  private final int myRequestId;

  protected FirefoxResponseToRequest(final int requestId) {
    myRequestId = requestId;
  }

  @Override
  public int getRequestId() {
    return myRequestId;
  }
}
