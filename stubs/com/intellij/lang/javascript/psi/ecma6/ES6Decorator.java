// Stand-in for the JavaScript plug-in's PSI: a decorator (@Name or @Name(args)) of a class or member.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;

public interface ES6Decorator extends JSElement {
  /** The decorator's name, without its arguments. */
  String getDecoratorName();

  /** The expression after the @: a reference or a call. */
  JSExpression getExpression();
}
