// Stand-in for the JavaScript plug-in's type system: the text of a type in a format other than the shown one.
package com.intellij.lang.javascript.psi;

public class JSOverflowTypeTextStringBuilder extends JSTypeTextStringBuilder {
  public JSOverflowTypeTextStringBuilder(JSType.TypeTextFormat format) {}
}
