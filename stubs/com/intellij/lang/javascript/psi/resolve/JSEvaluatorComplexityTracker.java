// Stand-in for the JavaScript plug-in's type evaluator: whether tests fail when an endless evaluation is cut off (never here).
package com.intellij.lang.javascript.psi.resolve;

public final class JSEvaluatorComplexityTracker {
  private JSEvaluatorComplexityTracker() {}

  public static boolean isAssertOnPrevention() {
    return false;
  }
}
