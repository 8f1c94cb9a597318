package com.intellij.firefoxConnector.commands;

import com.intellij.execution.ExecutionException;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponse;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponseHandler;

import org.jetbrains.annotations.NotNull;

/** The debugger's connection to Firefox: commands out, and the messages of Firefox to the handlers of their class. */
public interface FirefoxConnection {
  /**
   * Throws ExecutionException when the connection cannot be opened.
   */
  void open() throws ExecutionException;

  void disconnect();

  /**
   * Accepts commands of any answer type.
   */
  void sendCommand(FirefoxCommand<?> command);

  <R extends FirefoxResponse> void registerHandler(@NotNull Class<R> classToHandle, @NotNull FirefoxResponseHandler<R> handler);
}
