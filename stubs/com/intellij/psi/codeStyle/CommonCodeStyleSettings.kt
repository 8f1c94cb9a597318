// Stand-in for the platform's common code style settings: the wrapping choices that language settings take.
package com.intellij.psi.codeStyle

open class CommonCodeStyleSettings {
  companion object {
    const val DO_NOT_WRAP: Int = 0x00
    const val WRAP_AS_NEEDED: Int = 0x01
    const val WRAP_ALWAYS: Int = 0x02
  }
}
