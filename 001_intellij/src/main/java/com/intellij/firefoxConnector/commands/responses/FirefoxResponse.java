package com.intellij.firefoxConnector.commands.responses;

/** A message that Firefox sends to the debugger. */
public abstract class FirefoxResponse {
}
