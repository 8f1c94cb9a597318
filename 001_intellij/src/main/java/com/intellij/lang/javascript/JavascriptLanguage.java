/*
 * Defines the single plain-JavaScript dialect, built with the JS_1_5 option holder and two MIME
 * types, whose display name is a fixed string rather than a bundle message.
 */
package com.intellij.lang.javascript;

import org.jetbrains.annotations.NotNull;

/**
 * Plain JavaScript, the root of the JavaScript dialects.
 */
public final class JavascriptLanguage extends JSLanguageDialect {
  public static final JavascriptLanguage INSTANCE = new JavascriptLanguage();

  private JavascriptLanguage() {
    super("JavaScript", DialectOptionHolder.JS_1_5, "text/javascript", "application/javascript");
  }

  @Override
  public @NotNull String getDisplayName() {
    return "JavaScript";
  }
}
