// Stand-in for the JavaScript plug-in's sub-parser base: the builder and the parser a sub-parser works for, and the forced
// context of a parse of a fragment (a parameter, a type).
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.psi.tree.IElementType;

public class JavaScriptParserBase<T extends JavaScriptParser<?, ?, ?, ?>> {
  public enum ForceContext { Parameter, Type, TypeAllowEmpty }

  public static final Key<ForceContext> FORCE_CONTEXT_KEY = Key.create("JavaScript.parser.force.context");
  protected static final Logger LOG = Logger.getInstance(JavaScriptParserBase.class);

  protected final T myJavaScriptParser;
  protected final PsiBuilder builder;

  protected JavaScriptParserBase(T parser) {
    myJavaScriptParser = parser;
    builder = parser.builder;
  }

  /** Consumes the token when it is the one expected, else reports the message of the key. */
  public static boolean checkMatches(PsiBuilder builder, IElementType token, String messageKey) {
    if (builder.getTokenType() == token) {
      builder.advanceLexer();
      return true;
    }
    builder.error(JavaScriptBundle.message(messageKey));
    return false;
  }
}
