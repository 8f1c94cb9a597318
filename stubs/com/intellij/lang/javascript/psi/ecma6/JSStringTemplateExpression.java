// Stand-in for the JavaScript plug-in's PSI: a template string (`...${x}...`).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSExpression;

public interface JSStringTemplateExpression extends JSExpression {
}
