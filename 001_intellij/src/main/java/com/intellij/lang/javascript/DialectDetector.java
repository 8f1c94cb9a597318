package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the JavaScript dialect that an element is written in.
 */
public final class DialectDetector {
  /** The file types of JavaScript (not TypeScript) files. */
  public static final java.util.Set<com.intellij.openapi.fileTypes.FileType> JAVASCRIPT_FILE_TYPES =
    java.util.Set.of(JavaScriptFileType.INSTANCE, com.intellij.lang.ecmascript6.JSXHarmonyFileType.INSTANCE);

  private DialectDetector() {
  }

  /**
   * The element's own language when it is a JavaScript dialect, else its file's.
   */
  public static @NotNull Language languageOfElement(@NotNull PsiElement element) {
    // An element's own dialect wins over its file's. An element with no file keeps its own
    // language even when that is no dialect.
    Language language = element.getLanguage();
    if (language instanceof JSLanguageDialect) return language;
    PsiFile file = element.getContainingFile();
    return file != null ? file.getLanguage() : language;
  }

  /** The JavaScript dialect of the element, null when it is written in none. */
  public static @Nullable JSLanguageDialect languageDialectOfElement(@NotNull PsiElement element) {
    Language language = languageOfElement(element);
    return language instanceof JSLanguageDialect ? (JSLanguageDialect)language : null;
  }

  /** The language features of the element's dialect, null outside JavaScript (and for no element). */
  public static @Nullable DialectOptionHolder dialectOfElement(@Nullable PsiElement element) {
    if (element == null) return null;
    JSLanguageDialect dialect = languageDialectOfElement(element);
    return dialect != null ? dialect.getOptionHolder() : null;
  }

  public static boolean isTypeScript(@NotNull PsiElement element) {
    DialectOptionHolder holder = dialectOfElement(element);
    return holder != null && holder.isTypeScript;
  }

  /** Written in a dialect with JSX: a .jsx or .tsx file. */
  public static boolean isJSX(@NotNull PsiElement element) {
    // Goes by the file name alone, case-sensitively: "App.JSX" gives false, and so does an element
    // with no file.
    PsiFile file = element.getContainingFile();
    String name = file != null ? file.getName() : "";
    return name.endsWith(".jsx") || name.endsWith(".tsx");
  }

  /**
   * Accepts null, which gives false.
   */
  public static boolean isActionScript(@Nullable PsiElement element) {
    DialectOptionHolder holder = element == null ? null : dialectOfElement(element);
    return holder != null && holder.isECMA4;
  }

  /** Plain JavaScript or a dialect of it (JSX, Flow). */
  public static boolean isJavaScript(@NotNull PsiElement element) {
    // True also for plain holders such as JS_1_5; false for TypeScript and ECMAScript 4.
    DialectOptionHolder holder = dialectOfElement(element);
    return holder != null && holder.isJavaScript;
  }

  /**
   * True for the JSX, Flow and TypeScript holders; false for JS_1_5 and ECMA_4.
   */
  public static boolean isES6(@NotNull PsiElement element) {
    DialectOptionHolder holder = dialectOfElement(element);
    return holder != null && holder.isECMA6;
  }
}
