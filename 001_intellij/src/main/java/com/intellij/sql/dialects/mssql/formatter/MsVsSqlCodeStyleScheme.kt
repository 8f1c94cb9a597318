/*
 * Supplies a singleton predefined code style scheme for the T-SQL dialect, and the scheme is also
 * the CodeStyleSettings object it hands out. Construction in init registers the private provider's
 * custom and common settings, then looks up the resulting MsCodeStyleSettings. It resets that
 * object to the base preset and applies the overrides in setup. Registration has to come before
 * the lookup, because the custom settings object comes from the provider registered just above it.
 */
package com.intellij.sql.dialects.mssql.formatter

import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import com.intellij.psi.codeStyle.CustomCodeStyleSettings
import com.intellij.psi.codeStyle.DocCommentSettings
import com.intellij.psi.codeStyle.LanguageCodeStyleProvider
import com.intellij.sql.SqlBundle
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.dialects.tsql.TsqlDialect
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings
import com.intellij.sql.formatter.settings.SqlCodeStyleSettingsDefault
import com.intellij.sql.formatter.settings.SqlDialectSpecificCodeStyleScheme

object MsVsSqlCodeStyleScheme : CodeStyleSettings(false, false), SqlDialectSpecificCodeStyleScheme {
  @NlsSafe
  const val SCHEME_NAME = "Visual Studio Database Project"

  /**
   * This provider exists only to supply the custom and common settings that this scheme registers
   * for the SQL Server dialect, which is why it declares no supported fields.
   */
  private object CSP : LanguageCodeStyleProvider() {
    override fun getLanguage() = TsqlDialect.INSTANCE

    override fun createCustomSettings(settings: CodeStyleSettings): CustomCodeStyleSettings {
      return MsCodeStyleSettings(settings)
    }

    override fun getDefaultCommonSettings() = CommonCodeStyleSettings(TsqlDialect.INSTANCE)

    override fun getDocCommentSettings(rootSettings: CodeStyleSettings) = DocCommentSettings.DEFAULTS
    override fun getSupportedFields(): Set<String> = emptySet()
  }

  override fun getName(): @NlsSafe String = SCHEME_NAME
  override fun getDisplayName(): String = SqlBundle.message("code.style.predefined.MsVsDdl")
  override fun isDefault(): Boolean = false

  /**
   * Returns the singleton itself, so every caller gets the same settings instance that init
   * prepared.
   */
  override fun getCodeStyleSettings(): CodeStyleSettings = this

  override fun getApplicableDialect(): SqlLanguageDialect = TsqlDialect.INSTANCE

  /**
   * Used by init as the starting values that setup then partly overrides.
   */
  fun getBasePreset() = SqlCodeStyleSettingsDefault.MODERN

  /**
   * Changes only the fields assigned here, and every other field keeps the value assignDefaults
   * copied from the base preset. Besides the SQL-specific fields, it also edits the linked common
   * settings and indent options.
   */
  fun setup(sql: SqlCodeStyleSettings) {
    sql.USE_GENERAL_STYLE = false

    sql.KEYWORD_CASE = 2
    sql.IDENTIFIER_CASE = 0
    sql.TYPE_CASE = 3
    sql.CUSTOM_TYPE_CASE = 4
    sql.ALIAS_CASE = 4
    sql.BUILT_IN_CASE = 3

    sql.QUOTED_IDENTIFIER_CASE = 0
    sql.ORIGINAL_CASE = false

    sql.QUOTE_IDENTIFIER = 2
    sql.QUOTE_TYPE = 21
    sql.TABLE_OPENING = 1
    sql.TABLE_CONTENT = 2
    sql.TABLE_CLOSING = 3
    sql.TABLE_TYPES_ALIGN = true
    sql.TABLE_DEFAULTS_ALIGN = true
    sql.TABLE_NULLABILITIES_ALIGN = true
    sql.TABLE_COLLAPSE = false

    sql.CONSTRAINT_WRAP_1 = false
    sql.CONSTRAINT_WRAP_2 = false
    sql.CONSTRAINT_WRAP_3 = false
    sql.CONSTRAINT_WRAP_4 = false

    sql.SCRIPT_STMT_SEMICOLON_WRAP = 2
    sql.SCRIPT_STMT_FOLLOWS_BLANK_LINE = 1

    // These edits go to the common settings object that belongs to these SQL settings, not to the
    // SQL fields themselves.
    sql.correspondedCommonSettings.apply {
      KEEP_LINE_BREAKS = false
      LINE_COMMENT_AT_FIRST_COLUMN = false
    }

    sql.correspondedIndentOptions.apply {
      INDENT_SIZE = 4
      USE_TAB_CHARACTER = false
    }
  }

  init {
    registerCustomSettings(CSP)
    registerCommonSettings(CSP)

    (getCustomSettings(MsCodeStyleSettings::class.java) as MsCodeStyleSettings).apply {
      // Defaults are applied first so that the values written by setup win over the preset.
      assignDefaults(getBasePreset())
      setup(this)
    }
  }
}
