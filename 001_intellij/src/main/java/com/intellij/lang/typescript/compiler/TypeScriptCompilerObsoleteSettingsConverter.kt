package com.intellij.lang.typescript.compiler

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.util.registry.Registry
import java.util.MissingResourceException
import java.util.concurrent.atomic.AtomicBoolean

object TypeScriptCompilerObsoleteSettingsConverter {

  // Ensures the obsolete options are loaded only once
  private val registryOptionConverted = AtomicBoolean(false)

  /** Returns value of boolean option "typescript.compiler.evaluation" or null if not explicitly set to true or false */
  fun loadObsoleteUseTypesFromServerOptionOnce(): Boolean? {
    // Only the first call reads and clears the old settings; every later call returns null.
    if (registryOptionConverted.compareAndSet(false, true)) {
      if (ApplicationManagerEx.isInIntegrationTest()) {
        // system property override used in integration tests
        System.getProperty("typescript.compiler.evaluation")?.let {
          return it.toBoolean()
        }
      }

      val properties = PropertiesComponent.getInstance()
      val propertyName = "experimentalFeature.typescript.compiler.evaluation"
      if (properties.isValueSet(propertyName)) {
        // Unsetting after reading makes the migration one-shot across restarts too.
        return properties.getBoolean(propertyName).also {
          properties.unsetValue(propertyName)
        }
      }

      try {
        return Registry.get("typescript.compiler.evaluation").let {
          // The asterisk marks the selected option; "Enabled" and "Enabled with fallback" both map
          // to true, anything unrecognised to null.
          val booleanValue = when (it.asString()) {
            "[Enabled|Enabled with fallback*|Disabled]" -> true
            "[Enabled|Enabled with fallback|Disabled*]" -> false
            "[Enabled*|Enabled with fallback|Disabled]" -> true
            else -> null
          }
          // The registry value is reset even when it was not recognised, so the old option is
          // dropped either way.
          it.resetToDefault()
          booleanValue
        }
      }
      catch (e: MissingResourceException) {
        // registry key is not defined
      }
    }
    return null
  }

}
