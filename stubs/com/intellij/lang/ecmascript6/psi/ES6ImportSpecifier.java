// Stand-in for the JavaScript plug-in's PSI: a name imported in braces (the a of import {a} from "m").
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportSpecifier extends JSElement {
  ES6ImportDeclaration getDeclaration();
}
