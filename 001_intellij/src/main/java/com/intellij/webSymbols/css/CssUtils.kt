/*
 * Holds predicates that decide which symbols a CSS reference should expose. Both term checks look
 * only at the term's first child. They return false when that child is not a token or is not an
 * identifier.
 */
package com.intellij.webSymbols.css

import com.intellij.css.util.CssPsiUtil
import com.intellij.psi.css.CssFunction
import com.intellij.psi.css.CssPseudoElement
import com.intellij.psi.css.CssTerm
import com.intellij.psi.css.impl.CssElementTypes
import com.intellij.psi.css.impl.CssTokenImpl
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.utils.nameSegments

internal fun CssTerm.isCustomVariableReference(): Boolean =
  (firstChild as? CssTokenImpl)?.let {
    it.elementType == CssElementTypes.CSS_IDENT && CssPsiUtil.isCustomVariableReference(it)
  }
  ?: false

/**
 * An empty list gives false. For example, "--x" whose only segment spans 0..2 with no problem is
 * rejected, while any name such as "color" makes the result true.
 */
internal fun shouldAcceptCssPropertiesForReference(properties: List<WebSymbol>): Boolean =
  // Reject only when every custom property matched just its leading "--" or only with problems
  properties.any { symbol ->
    !symbol.name.startsWith("--")
    || symbol.nameSegments.any { !(it.start == 0 && it.end == 2 || it.problem != null) }
  }

/**
 * Matches an identifier that is the only argument of part() when that function's parent is a
 * pseudo-element, as in ::part(label).
 */
internal fun CssTerm.isPartReference(): Boolean =
  (firstChild as? CssTokenImpl)?.let {
    it.elementType == CssElementTypes.CSS_IDENT
    && CssPsiUtil.isTheOnlyFunctionArgument(this, "part")
    && (PsiTreeUtil.getContextOfType(this, CssFunction::class.java, true)?.parent as? CssPseudoElement) != null
  }
  ?: false
