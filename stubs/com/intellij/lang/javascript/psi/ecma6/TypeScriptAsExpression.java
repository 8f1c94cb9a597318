// Stand-in for the JavaScript plug-in's PSI: a TypeScript `expr as Type`.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSExpression;

public interface TypeScriptAsExpression extends JSExpression {
}
