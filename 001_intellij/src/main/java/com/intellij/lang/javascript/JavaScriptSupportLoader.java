/*
 * Gathers the JavaScript file type and the language dialects as constants in a holder that cannot
 * be instantiated. Three dialects come from their classes' getInstance, and two are created here
 * as anonymous JSLanguageDialect subclasses.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.dialects.ECMA6LanguageDialect;
import com.intellij.lang.javascript.dialects.FlowJSLanguageDialect;
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect;

/**
 * The JavaScript dialects by name.
 */
public final class JavaScriptSupportLoader {
  public static final JavaScriptFileType JAVASCRIPT = JavaScriptFileType.INSTANCE;
  public static final JSLanguageDialect ECMA_SCRIPT_6 = ECMA6LanguageDialect.getInstance();
  public static final JSLanguageDialect FLOW_JS = FlowJSLanguageDialect.getInstance();
  public static final JSLanguageDialect TYPESCRIPT = TypeScriptLanguageDialect.getInstance();
  /**
   * Java initializes static fields in textual order, so TYPESCRIPT must stay above this line;
   * otherwise null would be passed as the third argument.
   */
  public static final JSLanguageDialect TYPESCRIPT_JSX = new JSLanguageDialect("TypeScript JSX", DialectOptionHolder.TS, TYPESCRIPT) {
  };
  public static final JSLanguageDialect ECMA_SCRIPT_L4 = new JSLanguageDialect("ECMA Script Level 4", DialectOptionHolder.ECMA_4) {
  };

  private JavaScriptSupportLoader() {
  }
}
