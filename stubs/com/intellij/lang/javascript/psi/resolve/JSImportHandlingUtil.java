// Stand-in for the JavaScript plug-in's import resolution: the declarations a type's name resolves to; no index is here, none.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import java.util.Collection;
import java.util.Collections;

public final class JSImportHandlingUtil {
  private JSImportHandlingUtil() {}

  public static Collection<? extends PsiElement> resolveElementsByType(JSType type, PsiElement context) {
    return Collections.emptyList();
  }
}
