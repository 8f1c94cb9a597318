// Stand-in for the JavaScript plug-in's code generation handlers (Generate | Implement Members and friends).
package com.intellij.lang.javascript.generation;

public abstract class BaseJSGenerateHandler {
  /** Which members the chooser preselects. */
  public enum ElementsToSelect { OnlyRequired, All }
}
