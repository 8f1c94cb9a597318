// Stand-in for the JavaScript plug-in's ECMAScript 6 refactorings: they apply to code of a dialect with ECMAScript 6.
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.psi.PsiElement;

public interface ES6CoolRefactoring {
  static boolean isEs6Compatible(PsiElement element) {
    return DialectDetector.isES6(element) || DialectDetector.isTypeScript(element);
  }
}
