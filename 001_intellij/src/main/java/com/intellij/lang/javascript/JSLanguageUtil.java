package com.intellij.lang.javascript;

public final class JSLanguageUtil {
  private JSLanguageUtil() {
  }

  /**
   * A dialect that is formatted with the JavaScript code style settings.
   */
  public interface JsDialectWithJavaScriptFormatterSettings {
  }
}
