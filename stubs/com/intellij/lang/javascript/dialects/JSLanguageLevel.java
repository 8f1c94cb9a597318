// Stand-in for the JavaScript plug-in's language levels: the level of plain JavaScript files, ECMAScript 6 by default.
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.JSLanguageDialect;

public enum JSLanguageLevel {
  ES6;

  public static final JSLanguageLevel DEFAULT = ES6;

  public JSLanguageDialect getDialect() {
    return ECMA6LanguageDialect.getInstance();
  }
}
