package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;

/**
 * TypeScript, the dialect of JavaScriptSupportLoader.TYPESCRIPT (written: the JavaScript plug-in's class is not in the
 * repository).
 */
public final class TypeScriptLanguageDialect extends JSLanguageDialect {
  /**
   * JavaScriptSupportLoader.TYPESCRIPT, and so the .ts file type's language, is this instance.
   */
  private static final TypeScriptLanguageDialect INSTANCE = new TypeScriptLanguageDialect();

  private TypeScriptLanguageDialect() {
    super("TypeScript", DialectOptionHolder.TS, "text/typescript");
  }

  public static TypeScriptLanguageDialect getInstance() {
    return INSTANCE;
  }
}
