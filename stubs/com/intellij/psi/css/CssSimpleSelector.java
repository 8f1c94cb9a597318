// Stand-in for the CSS plug-in's PSI of a simple selector (`a.b#c`).
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssSimpleSelector extends PsiElement {
}
