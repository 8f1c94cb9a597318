// Stand-in for the JavaScript plug-in's PSI: an import declaration (import {a} from "m").
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportDeclaration extends JSElement {
  ES6FromClause getFromClause();
}
