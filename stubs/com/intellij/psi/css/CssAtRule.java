// Stand-in for the CSS plug-in's PSI of an at-rule (`@media`, `@apply`, ...): its name with the `@`.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssAtRule extends PsiElement {
  String getName();
}
