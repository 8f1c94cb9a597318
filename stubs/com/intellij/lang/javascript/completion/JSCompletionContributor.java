// Stand-in for the JavaScript plug-in's completion contributor: whether the running completion is smart (type-matching)
// completion; no completion runs here, so it is basic. Its sorter of the JavaScript items.
package com.intellij.lang.javascript.completion;

public class JSCompletionContributor {
  private static final JSCompletionContributor INSTANCE = new JSCompletionContributor();

  public static JSCompletionContributor getInstance() {
    return INSTANCE;
  }

  public boolean isDoingSmartCodeCompleteAction() {
    return false;
  }

  /** How the JavaScript items of a completion are ranked. */
  public static com.intellij.codeInsight.completion.CompletionSorter createOwnSorter(com.intellij.codeInsight.completion.CompletionParameters parameters) {
    return new com.intellij.codeInsight.completion.CompletionSorter();
  }
}
