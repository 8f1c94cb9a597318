// Stand-in for the JavaScript plug-in's PSI: a template string (`...${x}...`), whose ${} parts are a tagged template's arguments.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSArgumentsHolder;
import com.intellij.lang.javascript.psi.JSExpression;

public interface JSStringTemplateExpression extends JSExpression, JSArgumentsHolder {
}
