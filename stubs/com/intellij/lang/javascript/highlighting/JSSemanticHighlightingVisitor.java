// Stand-in for the JavaScript plug-in's semantic highlighting: whether the current thread works for it (its requests to a
// language service go first).
package com.intellij.lang.javascript.highlighting;

public final class JSSemanticHighlightingVisitor {
  private JSSemanticHighlightingVisitor() {}

  public static final ThreadLocal<Boolean> IS_FROM_SEMANTIC_HIGHLIGHTING = ThreadLocal.withInitial(() -> false);
}
