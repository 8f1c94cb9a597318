package com.intellij.javaee.dataSource;

import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Collects the errors of a structure refresh, each with the element it concerns, under a caption. */
public class ErrorHandler {
  private final List<Pair<String, Throwable>> myErrors = new ArrayList<Pair<String, Throwable>>();
  private String myCaption;

  public void addError(String elementName, Throwable error) {
    // Errors only accumulate; the same element may appear more than once.
    myErrors.add(Pair.create(elementName, error));
  }

  public List<Pair<String, Throwable>> getErrors() {
    // The live list, not a copy.
    return myErrors;
  }

  public String getCaption() {
    return myCaption;
  }

  public void setCaption(String caption) {
    myCaption = caption;
  }
}
