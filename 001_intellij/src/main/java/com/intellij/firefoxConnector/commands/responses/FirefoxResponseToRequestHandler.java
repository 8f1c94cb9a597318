package com.intellij.firefoxConnector.commands.responses;

import com.intellij.util.io.socketConnection.AbstractResponseToRequestHandler;

/** Handles the answers to one command; processResponse returns true for the last one. */
public abstract class FirefoxResponseToRequestHandler<R extends FirefoxResponse> extends AbstractResponseToRequestHandler<R> {
}
