// Stand-in for the platform's references that resolve to several elements.
package com.intellij.psi

interface PsiPolyVariantReference : PsiReference {
  fun multiResolve(incompleteCode: Boolean): Array<ResolveResult>
}
