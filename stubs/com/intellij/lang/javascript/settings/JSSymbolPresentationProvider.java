// Stand-in for the JavaScript plug-in's symbol presentation: how a type follows a name when shown (": ").
package com.intellij.lang.javascript.settings;

import com.intellij.psi.PsiElement;

public class JSSymbolPresentationProvider {
  public static final JSSymbolPresentationProvider DEFAULT = new JSSymbolPresentationProvider();

  public String getTypeSeparator(PsiElement element) {
    return ":";
  }

  public static String getDefaultTypeSeparator(PsiElement element) {
    return DEFAULT.getTypeSeparator(element);
  }
}
