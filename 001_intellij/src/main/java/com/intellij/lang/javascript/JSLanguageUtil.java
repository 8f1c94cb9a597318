package com.intellij.lang.javascript;

public final class JSLanguageUtil {
  private JSLanguageUtil() {
  }

  /** The parser of a dialect: TypeScript's, JSX's for ECMAScript 6 and Flow (JSX is allowed there), else plain JavaScript's. */
  public static com.intellij.lang.javascript.parsing.JavaScriptParser<?, ?, ?, ?> createJSParser(JSLanguageDialect language,
                                                                                                   com.intellij.lang.PsiBuilder builder) {
    DialectOptionHolder holder = language.getOptionHolder();
    // TypeScript is checked first because its holder also has isECMA6, so the JSX check would
    // catch it.
    if (holder.isTypeScript) return new com.intellij.lang.javascript.ecmascript6.parsing.TypeScriptParser(language, builder);
    if (holder.isECMA6 || holder.isFlow) return new com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXParser(language, builder);
    // JS_1_5 and ECMA_4 get the plain parser.
    return new com.intellij.lang.javascript.parsing.JavaScriptParser<>(language, builder);
  }

  /**
   * A dialect that is formatted with the JavaScript code style settings.
   */
  public interface JsDialectWithJavaScriptFormatterSettings {
  }
}
