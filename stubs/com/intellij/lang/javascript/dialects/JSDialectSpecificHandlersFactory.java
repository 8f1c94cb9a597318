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

  public JSTypeHelper getTypeHelper() {
    return myTypeHelper;
  }
}
