// Stand-in for the JavaScript plug-in's tsconfig.json reading: the compiler options of an element's config; no config is read
// here, so the compiler's defaults.
package com.intellij.lang.typescript.tsconfig;

import com.intellij.psi.PsiElement;

public final class TypeScriptConfigUtil {
  private TypeScriptConfigUtil() {}

  /** `strictNullChecks`, off by default. */
  public static boolean strictNullChecks(PsiElement element) {
    return false;
  }
}
