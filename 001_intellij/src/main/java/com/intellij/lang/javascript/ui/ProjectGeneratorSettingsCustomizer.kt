/*
 * Lets an extension add fields to a project generator's settings step; getCustomizer finds the
 * extension registered for a generator's id.
 */
package com.intellij.lang.javascript.ui

import com.intellij.ide.util.projectWizard.SettingsStep
import com.intellij.openapi.extensions.ExtensionPointName

/** More fields for a project generator's settings step, by the generator's id (JavaScript.projectGeneratorSettingsCustomizer). */
abstract class ProjectGeneratorSettingsCustomizer {
  abstract fun getGeneratorId(): String

  abstract fun addExtraFields(settingsStep: SettingsStep)

  companion object {
    private val EP_NAME = ExtensionPointName<ProjectGeneratorSettingsCustomizer>("JavaScript.projectGeneratorSettingsCustomizer")

    // Returns the first registered customizer whose id equals the given one, or null when none
    // matches. A later duplicate is never returned.
    @JvmStatic
    fun getCustomizer(generatorId: String): ProjectGeneratorSettingsCustomizer? =
      EP_NAME.extensionList.firstOrNull { it.getGeneratorId() == generatorId }
  }
}
