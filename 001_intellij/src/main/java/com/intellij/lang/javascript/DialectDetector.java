package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the JavaScript dialect that an element is written in.
 */
public final class DialectDetector {
  private DialectDetector() {
  }

  /**
   * The element's own language when it is a JavaScript dialect, else its file's.
   */
  public static @NotNull Language languageOfElement(@NotNull PsiElement element) {
    Language language = element.getLanguage();
    if (language instanceof JSLanguageDialect) return language;
    PsiFile file = element.getContainingFile();
    return file != null ? file.getLanguage() : language;
  }
}
