// Stand-in for the platform's macros ($ProjectFileDir$ and the like) in settings text.
package com.intellij.ide.macro

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext

abstract class Macro {
  class ExecutionCancelledException : Exception()
}

class MacroManager {
  /** Expands $ProjectFileDir$ from the project of the context; other text stays as it is. */
  @Throws(Macro.ExecutionCancelledException::class)
  fun expandSilentMacros(text: String?, firstQueueExpand: Boolean, dataContext: DataContext): String? {
    if (text == null) return null
    val basePath = CommonDataKeys.PROJECT.getData(dataContext)?.basePath ?: return text
    return text.replace("\$ProjectFileDir\$", basePath)
  }

  @Throws(Macro.ExecutionCancelledException::class)
  fun expandMacrosInString(text: String?, firstQueueExpand: Boolean, dataContext: DataContext): String? =
    expandSilentMacros(text, firstQueueExpand, dataContext)

  companion object {
    private val instance = MacroManager()

    @JvmStatic
    fun getInstance(): MacroManager = instance
  }
}
