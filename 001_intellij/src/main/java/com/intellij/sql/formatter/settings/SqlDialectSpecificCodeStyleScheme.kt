/*
 * Declares a contributed code style scheme bound to one SQL dialect, found through the extension
 * point EP_NAME. Each scheme names itself, says whether it is the default and supplies its
 * settings.
 */
package com.intellij.sql.formatter.settings

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.sql.dialects.SqlLanguageDialect

/** A predefined code style scheme of one SQL dialect (extension point com.intellij.sql.dialectSpecificCodeStyleScheme). */
interface SqlDialectSpecificCodeStyleScheme {
  fun getName(): String
  fun getDisplayName(): String
  fun isDefault(): Boolean
  fun getCodeStyleSettings(): CodeStyleSettings
  fun getApplicableDialect(): SqlLanguageDialect

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<SqlDialectSpecificCodeStyleScheme> = ExtensionPointName("com.intellij.sql.dialectSpecificCodeStyleScheme")
  }
}
