package com.intellij.sql.formatter.settings

import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import com.intellij.psi.codeStyle.CustomCodeStyleSettings

/**
 * The SQL code style: the letter case and quoting of words, the layout of table definitions and of their constraints, and of
 * the statements of a script. A dialect's settings apply instead of the general ones when [USE_GENERAL_STYLE] is off.
 * Case options: 0 as written, 1 lower, 2 upper, 3 capitalized, 4 as the dialect's default.
 */
open class SqlCodeStyleSettings(container: CodeStyleSettings) : CustomCodeStyleSettings("SqlCodeStyleSettings", container) {
  /**
   * When true, a dialect uses the general settings instead of its own.
   */
  @JvmField var USE_GENERAL_STYLE = true

  /**
   * 2 means upper case (see the case options above).
   */
  @JvmField var KEYWORD_CASE = 2
  @JvmField var IDENTIFIER_CASE = 0
  @JvmField var TYPE_CASE = 2
  @JvmField var CUSTOM_TYPE_CASE = 0
  @JvmField var ALIAS_CASE = 0
  @JvmField var BUILT_IN_CASE = 2
  @JvmField var QUOTED_IDENTIFIER_CASE = 0
  @JvmField var ORIGINAL_CASE = true

  @JvmField var QUOTE_IDENTIFIER = 0
  @JvmField var QUOTE_TYPE = 0

  @JvmField var TABLE_OPENING = 0
  @JvmField var TABLE_CONTENT = 1
  @JvmField var TABLE_CLOSING = 0
  @JvmField var TABLE_TYPES_ALIGN = false
  @JvmField var TABLE_DEFAULTS_ALIGN = false
  @JvmField var TABLE_NULLABILITIES_ALIGN = false
  @JvmField var TABLE_COLLAPSE = true

  /** Whether named constraints (1), defaults (2), nullability (3) and other constraints (4) of a column go on lines of their own. */
  @JvmField var CONSTRAINT_WRAP_1 = false
  @JvmField var CONSTRAINT_WRAP_2 = false
  @JvmField var CONSTRAINT_WRAP_3 = false
  @JvmField var CONSTRAINT_WRAP_4 = false

  @JvmField var SCRIPT_STMT_SEMICOLON_WRAP = 0
  @JvmField var SCRIPT_STMT_FOLLOWS_BLANK_LINE = 0

  /** The common settings (line breaks, comments) and the indents that go with these settings. */
  val correspondedCommonSettings: CommonCodeStyleSettings = CommonCodeStyleSettings(null)
  /**
   * Read through on each access, so it follows the common settings' current indent options.
   */
  val correspondedIndentOptions: CommonCodeStyleSettings.IndentOptions get() = correspondedCommonSettings.indentOptions

  /** Puts the values of [preset] in place of this one's. */
  fun assignDefaults(preset: SqlCodeStyleSettingsDefault) = preset.assignTo(this)
}

/** Presets of the SQL code style. */
enum class SqlCodeStyleSettingsDefault {
  /** The style the settings start with. */
  MODERN;

  fun assignTo(settings: SqlCodeStyleSettings) {
    // A fresh instance carries the starting values and shares the target's container.
    val preset = SqlCodeStyleSettings(settings.container)
    // Copies only public (@JvmField), non-static, non-final fields. A new @JvmField setting is
    // reset with no change here. Fields declared only in a dialect subclass are not copied.
    SqlCodeStyleSettings::class.java.fields.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) && !java.lang.reflect.Modifier.isFinal(it.modifiers) }
      .forEach { it.set(settings, it.get(preset)) }
  }
}
