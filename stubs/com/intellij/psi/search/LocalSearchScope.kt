// Stand-in for the platform's local search scope: the elements (and what is inside them) a search looks in.
package com.intellij.psi.search

import com.intellij.psi.PsiElement

class LocalSearchScope(vararg val scope: PsiElement)
