// Stand-in for the CSS plug-in's PSI of a media query list (what follows `@media`).
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssMedia extends PsiElement {
}
