// Stand-in for the JavaScript plug-in's PSI: a TypeScript enum.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptEnum extends JSQualifiedNamedElement {
}
