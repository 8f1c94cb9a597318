// Stand-in for the platform's common code style settings: the wrapping choices that language settings take, line breaks,
// comments and indents.
package com.intellij.psi.codeStyle

open class CommonCodeStyleSettings(val language: com.intellij.lang.Language?) {
  constructor() : this(null)

  @JvmField var KEEP_LINE_BREAKS = true
  @JvmField var LINE_COMMENT_AT_FIRST_COLUMN = true
  val indentOptions: IndentOptions = IndentOptions()

  class IndentOptions {
    @JvmField var INDENT_SIZE = 4
    @JvmField var USE_TAB_CHARACTER = false
  }

  companion object {
    const val DO_NOT_WRAP: Int = 0x00
    const val WRAP_AS_NEEDED: Int = 0x01
    const val WRAP_ALWAYS: Int = 0x02
  }
}
