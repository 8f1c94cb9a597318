// Stand-in for the platform's named PSI (Java, so that Kotlin reads its getter as a property too): an element whose name is
// written in a child element, its identifier.
package com.intellij.psi;

/**
 * This extends PsiElement only, while the platform's interface extends PsiNamedElement, so getName
 * is not on it here.
 */
public interface PsiNameIdentifierOwner extends PsiElement {
  PsiElement getNameIdentifier();
}
