// Stand-in for the JavaScript plug-in's PSI: a class expression.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface JSClassExpression extends JSExpression, JSClass {
}
