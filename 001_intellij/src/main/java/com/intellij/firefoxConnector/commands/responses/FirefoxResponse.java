package com.intellij.firefoxConnector.commands.responses;

import com.intellij.util.io.socketConnection.AbstractResponse;

/** A message that Firefox sends to the debugger. */
public abstract class FirefoxResponse extends AbstractResponse {
}
