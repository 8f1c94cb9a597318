package com.intellij.lang.javascript.formatter

import com.intellij.application.options.CodeStyle
import com.intellij.psi.PsiElement
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CustomCodeStyleSettings

/** JavaScript's own code style options, kept in the project's code style settings: semicolons and quotes of generated code. */
@Suppress("PropertyName")
class JSCodeStyleSettings(container: CodeStyleSettings) : CustomCodeStyleSettings("JSCodeStyleSettings", container) {
  /**
   * Field names are the keys of the stored settings, so renaming one loses saved values. True:
   * statements end with `;` (see getSemicolon).
   */
  @JvmField
  var USE_SEMICOLON_AFTER_STATEMENT: Boolean = true

  /**
   * True: string literals use double quotes, false: single ones (see getQuote).
   */
  @JvmField
  var USE_DOUBLE_QUOTES: Boolean = true

  /** Whether the semicolon choice is enforced on all code or only on code that is generated. */
  @JvmField
  var FORCE_SEMICOLON_STYLE: Boolean = false

  @JvmField
  var FORCE_QUOTE_STYlE: Boolean = false

  /**
   * Keep leaves trailing commas as they are written.
   */
  @JvmField
  var ENFORCE_TRAILING_COMMA: TrailingCommaOption = TrailingCommaOption.Keep

  /** What happens to trailing commas in literals and lists. */
  enum class TrailingCommaOption { Keep, Remove, WhenMultiline }

  companion object {
    /** The class of a dialect's JavaScript code style settings: one class serves every dialect. */
    @JvmStatic
    fun getSettingsClass(language: com.intellij.lang.Language?): Class<JSCodeStyleSettings> = JSCodeStyleSettings::class.java

    /**
     * Reads the settings of the element's project.
     */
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
