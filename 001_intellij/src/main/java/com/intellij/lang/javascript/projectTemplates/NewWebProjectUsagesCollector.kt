/*
 * Logs a usage statistics event when a new web project is created. The event records whether
 * sample code was generated, whether creation started from a banner, and the chosen language. Its
 * fields are registered once in the lightweight new-project wizard group, and the logging call
 * pairs each field with a value from the settings.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.ide.util.projectWizard.LightweightNewProjectWizardCollector
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object NewWebProjectUsagesCollector {
  private val addSampleCodeField = EventFields.Boolean("add_sample_code")

  private val fromBannerField = EventFields.Boolean("from_banner")

  private val languageField = EventFields.Language

  private val fields = arrayOf(addSampleCodeField, fromBannerField, languageField)

  private val projectCreated = LightweightNewProjectWizardCollector.group.registerVarargEvent("new.web.project.created", *fields)

  fun logNewWebProjectCreated(newProject: Project?, newProjectSettings: NewWebProjectTemplate.Settings) {
    // newProject is passed through as given and may be null; each of the three registered fields
    // gets its value from newProjectSettings.
    projectCreated.log(newProject,
                       addSampleCodeField with newProjectSettings.generateSampleCode,
                       fromBannerField with newProjectSettings.fromBanner,
                       languageField with newProjectSettings.language)
  }
}
