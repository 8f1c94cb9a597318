// Stand-in for the JavaScript plug-in's type system: a type's text written into a string; a type met again inside itself is
// written as its text's start only once.
package com.intellij.lang.javascript.psi;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class JSTypeTextStringBuilder implements JSTypeTextBuilder {
  private final StringBuilder myBuilder = new StringBuilder();
  private final Set<JSType> myInProcess = Collections.newSetFromMap(new IdentityHashMap<>());

  @Override
  public JSTypeTextBuilder append(String text) {
    myBuilder.append(text);
    return this;
  }

  @Override
  public boolean startProcessType(JSType type) {
    return myInProcess.add(type);
  }

  @Override
  public void endProcessType(JSType type) {
    myInProcess.remove(type);
  }

  public String getResult() {
    return myBuilder.toString();
  }
}
