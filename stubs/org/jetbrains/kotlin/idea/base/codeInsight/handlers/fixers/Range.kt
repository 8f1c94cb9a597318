// Stand-in for the Kotlin plug-in's helper that gives an element's range.
package org.jetbrains.kotlin.idea.base.codeInsight.handlers.fixers

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

val PsiElement.range: TextRange get() = textRange

@JvmName("rangeOf")
fun PsiElement.getRange(): TextRange = textRange
