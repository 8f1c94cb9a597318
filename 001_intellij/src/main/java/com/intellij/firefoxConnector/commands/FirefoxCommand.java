package com.intellij.firefoxConnector.commands;

import com.intellij.firefoxConnector.commands.responses.FirefoxResponse;
import com.intellij.util.io.socketConnection.AbstractRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A command to Firefox: its name and named parameters (texts, numbers, flags or lists of texts); R is the kind of its
 * answers.
 */
public class FirefoxCommand<R extends FirefoxResponse> extends AbstractRequest {
  private final String myName;
  /**
   * Keeps the order of the with calls, which is the order the parameters are written in; a
   * repeated name replaces the value but keeps its first place.
   */
  private final Map<String, Object> myParameters = new LinkedHashMap<String, Object>();

  public FirefoxCommand(final String name) {
    myName = name;
  }

  /**
   * Changes this command and returns it, for chaining.
   */
  public FirefoxCommand<R> with(final String name, final Object value) {
    myParameters.put(name, value);
    return this;
  }

  public String getName() {
    return myName;
  }

  public Map<String, Object> getParameters() {
    return myParameters;
  }
}
