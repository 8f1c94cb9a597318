/*
 * Makes Tailwind's directives and its theme and screen functions known to the CSS descriptor
 * machinery. The provider claims every context and answers function lookups for those two names
 * with descriptors built once on first use. It exempts a fixed list of at-rule names from the
 * unknown-at-rule check. Other function names fall through to the base provider, and no selector
 * gets declarations.
 */
package com.intellij.tailwind

import com.intellij.psi.PsiElement
import com.intellij.psi.css.CssAtRule
import com.intellij.psi.css.CssElementDescriptorProvider
import com.intellij.psi.css.CssMedia
import com.intellij.psi.css.CssSimpleSelector
import com.intellij.psi.css.CssTermType
import com.intellij.psi.css.descriptor.CssFunctionDescriptor
import com.intellij.psi.css.descriptor.CssFunctionDescriptorStub
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2

/**
 * Makes Tailwind's at-rules and its `theme()` and `screen()` functions known to the CSS support,
 * so that they are not reported as unknown.
 */
internal class TailwindElementDescriptorProvider : CssElementDescriptorProvider() {

  /**
   * Claims every context, including a null one, so these rules apply in any CSS file rather than
   * only where Tailwind is detected.
   */
  override fun isMyContext(context: PsiElement?) = true

  override fun getDeclarationsForSimpleSelector(selector: CssSimpleSelector): Array<PsiElement> =
    PsiElement.EMPTY_ARRAY

  override fun findFunctionDescriptors(functionName: String, context: PsiElement?): Collection<CssFunctionDescriptor> =
    when {
      // theme() is accepted wherever it appears, with no check on the surrounding element.
      functionName == THEME_FUNCTION_NAME -> listOf(themeFunctionDescriptor)
      // screen() is only valid inside a media query
      functionName == SCREEN_FUNCTION_NAME && context?.parent is CssMedia -> listOf(screenFunctionDescriptor)
      else -> super.findFunctionDescriptors(functionName, context)
    }

  /**
   * The name is compared exactly against the @-prefixed constants. Any name outside this list
   * keeps the normal unknown-at-rule check.
   */
  override fun skipUnknownAtRuleCheck(atRule: CssAtRule): Boolean =
    atRule.name in arrayOf(
      TAILWIND_DIRECTIVE,
      APPLY_DIRECTIVE,
      CONFIG_DIRECTIVE,
      VARIANTS_DIRECTIVE,
      RESPONSIVE_DIRECTIVE,
      SCREEN_DIRECTIVE
    )

  /**
   * Built on first access and then shared by every later lookup for this provider instance. It is
   * created with argument bounds 1 and -1, while screen() is created with bounds 1 and 1.
   */
  private val themeFunctionDescriptor: CssFunctionDescriptor by lazy {
    CssFunctionDescriptorStub(
      THEME_FUNCTION_NAME,
      CssElementDescriptorFactory2.getInstance().createAnyValueDescriptor(1, -1, null),
      CssTermType.AS_NEEDED
    )
  }

  private val screenFunctionDescriptor: CssFunctionDescriptor by lazy {
    CssFunctionDescriptorStub(
      SCREEN_FUNCTION_NAME,
      CssElementDescriptorFactory2.getInstance().createAnyValueDescriptor(1, 1, null),
      CssTermType.AS_NEEDED
    )
  }

  companion object {
    const val TAILWIND_DIRECTIVE = "@tailwind"
    const val APPLY_DIRECTIVE = "@apply"
    const val CONFIG_DIRECTIVE = "@config"
    const val VARIANTS_DIRECTIVE = "@variants"
    const val RESPONSIVE_DIRECTIVE = "@responsive"
    const val SCREEN_DIRECTIVE = "@screen"
    const val THEME_FUNCTION_NAME = "theme"
    const val SCREEN_FUNCTION_NAME = "screen"
  }

}
