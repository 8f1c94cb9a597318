// Stand-in for the JavaScript plug-in's PSI helpers: whether a place follows a decorator's `@`; whether a text is a name.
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

  /** The text is an identifier name (`name`, `$x`, `_1`) or a private one (`#name`). */
  public static boolean isIdentifierNameOrPrivateIdentifier(String text) {
    String name = text.startsWith("#") ? text.substring(1) : text;
    if (name.isEmpty()) return false;
    for (int i = 0; i < name.length(); ) {
      int c = name.codePointAt(i);
      boolean ok = c == '$' || c == '_' || (i == 0 ? Character.isUnicodeIdentifierStart(c)
                                                    : Character.isUnicodeIdentifierPart(c) && !Character.isIdentifierIgnorable(c));
      if (!ok) return false;
      i += Character.charCount(c);
    }
    return true;
  }
}
