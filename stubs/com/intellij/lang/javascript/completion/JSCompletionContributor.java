// Stand-in for the JavaScript plug-in's completion contributor: whether the running completion is smart (type-matching)
// completion; no completion runs here, so it is basic.
package com.intellij.lang.javascript.completion;

public class JSCompletionContributor {
  private static final JSCompletionContributor INSTANCE = new JSCompletionContributor();

  public static JSCompletionContributor getInstance() {
    return INSTANCE;
  }

  public boolean isDoingSmartCodeCompleteAction() {
    return false;
  }
}
