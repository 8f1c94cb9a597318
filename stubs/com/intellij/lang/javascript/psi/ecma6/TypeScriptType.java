// Stand-in for the JavaScript plug-in's PSI: a TypeScript type written in code.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptType extends JSElement {
}
