// Stand-in for the conflict check against other vendors' completion plug-ins: no file names the conflicting plug-ins, so it reports none.
package com.intellij.ml.inline.completion.impl.thirdparty

class MLCompletionThirdPartyConflictSupport private constructor() {
  fun hasConflicts(): Boolean = false

  fun getConflictHtmlMessage(withLinks: Boolean): String = ""

  companion object {
    private val instance = MLCompletionThirdPartyConflictSupport()

    @JvmStatic
    fun getInstance(): MLCompletionThirdPartyConflictSupport = instance
  }
}
