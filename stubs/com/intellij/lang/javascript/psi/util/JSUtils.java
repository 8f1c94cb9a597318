// Stand-in for the JavaScript plug-in's PSI helpers: whether a place follows a decorator's `@`.
package com.intellij.lang.javascript.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

public final class JSUtils {
  private JSUtils() {}

  /** The place is the name right after `@` (`@name`), where a decorator is written. */
  public static boolean isDecoratorAccessContext(PsiElement place) {
    PsiElement previous = place == null ? null : PsiTreeUtil.prevLeaf(place);
    return previous != null && "@".equals(previous.getText());
  }
}
