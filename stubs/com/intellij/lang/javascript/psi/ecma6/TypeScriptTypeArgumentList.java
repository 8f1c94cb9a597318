// Stand-in for the JavaScript plug-in's PSI: the type arguments of a TypeScript call or type (<string, number>).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeArgumentList extends JSElement {
}
