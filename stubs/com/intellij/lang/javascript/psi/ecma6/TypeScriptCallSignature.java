// Stand-in for the JavaScript plug-in's PSI: a TypeScript call signature ({ (a: string): void }).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunctionItem;

public interface TypeScriptCallSignature extends JSFunctionItem {
}
