/*
 * Singleton Flow JS dialect built from the Flow option holder and the ECMAScript 6 identifier from
 * the support loader; the private constructor leaves getInstance as the only way to reach it.
 */
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptSupportLoader;

public final class FlowJSLanguageDialect extends JSLanguageDialect {
  public static final DialectOptionHolder DIALECT_OPTION_HOLDER = DialectOptionHolder.FLOW;

  private static final FlowJSLanguageDialect INSTANCE = new FlowJSLanguageDialect();

  private FlowJSLanguageDialect() {
    super("Flow JS", DIALECT_OPTION_HOLDER, JavaScriptSupportLoader.ECMA_SCRIPT_6);
  }

  public static FlowJSLanguageDialect getInstance() {
    return INSTANCE;
  }
}
