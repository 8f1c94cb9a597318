// Stand-in for the JavaScript plug-in's PSI: a TypeScript function or method.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

public interface TypeScriptFunction extends JSFunction, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner {
}
