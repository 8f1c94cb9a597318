// Stand-in for the platform's AI data collection settings that an AI assistant plug-in may register.
package com.intellij.ide.gdpr.ui.consents

import com.intellij.openapi.extensions.ExtensionPointName

interface AiDataCollectionExternalSettings {
  val isForciblyDisabled: Boolean

  companion object {
    private val EP = ExtensionPointName<AiDataCollectionExternalSettings>("com.intellij.aiDataCollectionExternalSettings")

    @JvmStatic
    fun findSettingsImplementedByAiAssistant(): AiDataCollectionExternalSettings? = EP.extensionList.firstOrNull()
  }
}
