// Stand-in for the JavaScript plug-in's PSI: a declaration with type parameters (a generic function, class or alias).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeParameterListOwner extends JSElement {
  TypeScriptTypeParameter[] getTypeParameters();
}
