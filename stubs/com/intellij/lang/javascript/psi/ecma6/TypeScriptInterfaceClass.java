// Stand-in for the JavaScript plug-in's PSI: a TypeScript interface or class declaration.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface TypeScriptInterfaceClass extends JSClass {
}
