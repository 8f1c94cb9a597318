// Stand-in for the JavaScript plug-in's PSI: a type written in code, and the type it stands for.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;

public interface JSTypeDeclaration extends JSElement {
  JSType getJSType();
}
