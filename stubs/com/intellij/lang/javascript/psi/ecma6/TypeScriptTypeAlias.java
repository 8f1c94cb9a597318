// Stand-in for the JavaScript plug-in's PSI: a TypeScript type alias (type A = ...).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptTypeAlias extends JSQualifiedNamedElement {
}
