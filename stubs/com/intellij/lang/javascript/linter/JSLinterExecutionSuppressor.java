// Stand-in for the JavaScript plug-in's guard against running tools from untrusted folders: nothing is suppressed here.
package com.intellij.lang.javascript.linter;

public final class JSLinterExecutionSuppressor {
  private JSLinterExecutionSuppressor() {}

  public static boolean executionIsSuppressed(String path) {
    return false;
  }
}
