// Stand-in for the JavaScript plug-in's per-dialect handlers: the handlers of a language (one set here for every dialect).
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.psi.resolve.JSTypeHelper;

public class JSDialectSpecificHandlersFactory {
  private static final JSDialectSpecificHandlersFactory DEFAULT = new JSDialectSpecificHandlersFactory();
  private final JSTypeHelper myTypeHelper = new JSTypeHelper();

  public static JSDialectSpecificHandlersFactory forLanguage(Language language) {
    return DEFAULT;
  }

  /** The type the context of an expression expects; a type owner's own type, as no evaluator is here. */
  public static com.intellij.lang.javascript.psi.JSType findExpectedType(com.intellij.lang.javascript.psi.JSExpression expression,
                                                                         com.intellij.lang.javascript.psi.JSExpectedTypeKind kind) {
    return com.intellij.lang.javascript.psi.JSTypeUtils.getTypeOfElement(expression.getParent());
  }

  public JSTypeHelper getTypeHelper() {
    return myTypeHelper;
  }
}
