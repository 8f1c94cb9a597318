// Stand-in for the JavaScript plug-in's PSI helpers: the element of a file that a text range (such as a line's span) lies in.
package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** The innermost element at the range's start whose text covers the whole range; null where the file has none there. */
fun PsiFile.getParentOfLine(range: TextRange): PsiElement? =
  generateSequence(findElementAt(range.startOffset)) { it.parent }.firstOrNull { it.textRange.contains(range) }
