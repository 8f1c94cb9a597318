// Stand-in for the CSS plug-in's references to CSS classes and ids from HTML attributes and script strings.
package com.intellij.psi.css.resolve

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

interface CssClassOrIdReference : PsiReference

/** A class name in an HTML class (or id) attribute value: the word at [range] of the value's token. */
class HtmlCssClassOrIdReference(private val element: PsiElement, private val range: TextRange) : CssClassOrIdReference {
  override fun getElement(): PsiElement = element
  override fun getCanonicalText(): String = range.substring(element.text)
  override fun getRangeInElement(): TextRange = range
}
