// Stand-in for the JavaScript plug-in's helper that drops the empty line a deleted statement leaves (no PSI is rewritten here).
package com.intellij.lang.javascript.inspections;

import com.intellij.psi.PsiElement;

public final class NewLineEraser {
  private final PsiElement myElement;

  public NewLineEraser(PsiElement element) {
    myElement = element;
  }

  public void process() {}
}
