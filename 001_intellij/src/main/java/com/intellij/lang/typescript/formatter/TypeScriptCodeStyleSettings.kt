package com.intellij.lang.typescript.formatter

import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import com.intellij.psi.codeStyle.CustomCodeStyleSettings

/**
 * TypeScript's own code style options, kept in the project's code style settings: how object literals and object
 * types (`{a: string; b: number}`) wrap, one of the [CommonCodeStyleSettings] wrapping choices.
 */
@Suppress("PropertyName")
class TypeScriptCodeStyleSettings(container: CodeStyleSettings) : CustomCodeStyleSettings("TypeScriptCodeStyleSettings", container) {
  @JvmField
  var OBJECT_LITERAL_WRAP: Int = CommonCodeStyleSettings.WRAP_AS_NEEDED

  @JvmField
  var OBJECT_TYPES_WRAP: Int = CommonCodeStyleSettings.WRAP_AS_NEEDED
}
