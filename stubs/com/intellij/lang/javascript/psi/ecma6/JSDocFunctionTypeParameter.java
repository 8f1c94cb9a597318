// Stand-in for the JavaScript plug-in's PSI: a type written in a JSDoc comment (JSDocFunctionTypeParameter).
package com.intellij.lang.javascript.psi.ecma6;

public interface JSDocFunctionTypeParameter extends JSTypeDeclaration {
}
