// Stand-in for the JavaScript plug-in's PSI: a tagged template (tag`text ${a}`), a call of the tag with the template.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSCallLikeExpression;

public interface ES6TaggedTemplateExpression extends JSCallLikeExpression {
  @Override
  default int getFirstArgumentIndex() { return 1; }
}
