// Stand-in for the platform's code style settings: the custom settings that the registered code style settings providers
// create (com.intellij.codeStyleSettingsProvider), one of each class, and a count of their changes; a clone copies both.
package com.intellij.psi.codeStyle

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.SimpleModificationTracker
import java.util.concurrent.ConcurrentHashMap

open class CodeStyleSettings() : Cloneable {
  /** Settings that load no extensions' settings: what a predefined scheme registers itself is all it has. */
  constructor(loadExtensions: Boolean, needsRegistration: Boolean) : this()

  private val customSettings = ConcurrentHashMap<Class<*>, CustomCodeStyleSettings>()
  private val commonSettings = ConcurrentHashMap<com.intellij.lang.Language, CommonCodeStyleSettings>()

  /** Takes the custom settings the provider makes for these settings. */
  fun registerCustomSettings(provider: CodeStyleSettingsProvider) {
    provider.createCustomSettings(this)?.let { customSettings[it.javaClass] = it }
  }

  /** Takes the provider's common settings of its language. */
  fun registerCommonSettings(provider: LanguageCodeStyleProvider) {
    provider.getDefaultCommonSettings()?.let { commonSettings[provider.getLanguage()] = it }
  }

  private var clonedCount = 0L

  val modificationTracker: SimpleModificationTracker = object : SimpleModificationTracker() {
    override fun getModificationCount(): Long = clonedCount + super.getModificationCount()
  }

  /**
   * Missing settings come from the providers even under loadExtensions false, which this stub
   * ignores and the platform honours.
   */
  fun <T : CustomCodeStyleSettings> getCustomSettings(aClass: Class<T>): T = aClass.cast(customSettings.getOrPut(aClass) {
    PROVIDERS.extensionList.firstNotNullOfOrNull { provider -> provider.createCustomSettings(this)?.takeIf { aClass.isInstance(it) } }
    ?: error("No code style settings provider creates ${aClass.name}")
  })

  public override fun clone(): CodeStyleSettings = CodeStyleSettings().also { copy ->
    customSettings.forEach { (aClass, settings) -> copy.customSettings[aClass] = settings.copyFor(copy) }
    copy.clonedCount = modificationTracker.modificationCount
  }

  private companion object {
    val PROVIDERS = ExtensionPointName<CodeStyleSettingsProvider>("com.intellij.codeStyleSettingsProvider")
  }
}
