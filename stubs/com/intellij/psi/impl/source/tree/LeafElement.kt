// Stand-in for the platform's leaf nodes of a syntax tree (a token); no tree of leaves is built here.
package com.intellij.psi.impl.source.tree

import com.intellij.psi.PsiElement

interface LeafElement : PsiElement
