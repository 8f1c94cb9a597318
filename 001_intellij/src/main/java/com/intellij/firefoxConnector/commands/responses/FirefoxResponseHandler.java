package com.intellij.firefoxConnector.commands.responses;

import com.intellij.util.io.socketConnection.AbstractResponseHandler;

/** Handles the messages of one class that Firefox sends on its own. */
public abstract class FirefoxResponseHandler<R extends FirefoxResponse> extends AbstractResponseHandler<R> {
}
