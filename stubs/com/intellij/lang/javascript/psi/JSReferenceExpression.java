// Stand-in for the JavaScript plug-in's PSI: a reference to a name (a.b), its qualifier and the name.
package com.intellij.lang.javascript.psi;

public interface JSReferenceExpression extends JSExpression, JSPsiReferenceElement {
  String getReferenceName();

  JSExpression getQualifier();

  default boolean hasQualifier() { return getQualifier() != null; }

  /** The name's token. */
  @Override
  default com.intellij.psi.PsiElement getReferenceNameElement() { return null; }

  /** The element the name resolves to; nothing is resolved here without a declaration to find. */
  default com.intellij.psi.PsiElement resolve() { return null; }
}
