// Stand-in for the JavaScript plug-in's type system: where a type writes its text.
package com.intellij.lang.javascript.psi;

public interface JSTypeTextBuilder {
  JSTypeTextBuilder append(String text);

  /** False when the type is being written already (a recursive type). */
  boolean startProcessType(JSType type);

  void endProcessType(JSType type);
}
