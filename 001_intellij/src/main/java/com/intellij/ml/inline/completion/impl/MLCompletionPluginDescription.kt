package com.intellij.ml.inline.completion.impl

import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.annotations.Nls

internal interface MLCompletionPluginDescription {
  companion object {
    /**
     * Implementations are registered under this extension point; the notifications require one or
     * two of them.
     */
    private val EP_NAME: ExtensionPointName<MLCompletionPluginDescription> = ExtensionPointName("com.intellij.ml.inline.completion.completionDescription")

    /**
     * Returns whatever is currently registered, so the result can change when plugins are loaded
     * or unloaded.
     */
    fun all() = EP_NAME.extensionList
  }

  /**
   * Main plugin name that will be used in notifications.
   */
  val name: @Nls String

  /**
   * Second plugin name.
   */
  val secondName: @Nls String

  val isCompletionEnabled: Boolean
}
