/*
 * Singleton ECMAScript 6 dialect that carries the JS_WITH_JSX option holder and extra identifier
 * strings to its base class.
 */
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSLanguageUtil;
import com.intellij.lang.javascript.JavascriptLanguage;

import org.jetbrains.annotations.NotNull;

public final class ECMA6LanguageDialect extends JSLanguageDialect implements JSLanguageUtil.JsDialectWithJavaScriptFormatterSettings {
  public static final DialectOptionHolder DIALECT_OPTION_HOLDER = DialectOptionHolder.JS_WITH_JSX;

  private static final ECMA6LanguageDialect INSTANCE = new ECMA6LanguageDialect();

  private ECMA6LanguageDialect() {
    super("ECMAScript 6", DIALECT_OPTION_HOLDER, "text/ecmascript-6", "module", "es6", "text/jsx", "text/babel");
  }

  @Override
  public boolean isAtLeast(@NotNull JSLanguageDialect other) {
    // An ES6 file thus meets any dialect requirement that plain JavaScript meets, even when the
    // inherited check alone fails.
    return super.isAtLeast(other) || JavascriptLanguage.INSTANCE.isAtLeast(other);
  }

  public static ECMA6LanguageDialect getInstance() {
    return INSTANCE;
  }
}
