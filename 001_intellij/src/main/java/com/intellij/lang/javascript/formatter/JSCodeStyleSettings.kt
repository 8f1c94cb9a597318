package com.intellij.lang.javascript.formatter

import com.intellij.application.options.CodeStyle
import com.intellij.psi.PsiElement
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CustomCodeStyleSettings

/** JavaScript's own code style options, kept in the project's code style settings: semicolons and quotes of generated code. */
@Suppress("PropertyName")
class JSCodeStyleSettings(container: CodeStyleSettings) : CustomCodeStyleSettings("JSCodeStyleSettings", container) {
  @JvmField
  var USE_SEMICOLON_AFTER_STATEMENT: Boolean = true

  @JvmField
  var USE_DOUBLE_QUOTES: Boolean = true

  companion object {
    private fun getSettings(element: PsiElement): JSCodeStyleSettings =
      CodeStyle.getSettings(element.project).getCustomSettings(JSCodeStyleSettings::class.java)

    /** The text that ends a statement in the element's file: `;`, or nothing when semicolons are left out. */
    @JvmStatic
    fun getSemicolon(element: PsiElement): String = if (getSettings(element).USE_SEMICOLON_AFTER_STATEMENT) ";" else ""

    /** The quote of string literals in the element's file. */
    @JvmStatic
    fun getQuote(element: PsiElement): String = if (getSettings(element).USE_DOUBLE_QUOTES) "\"" else "'"
  }
}
