/*
 * Builds the project section of the shared-index settings panel, with one consent combo box row
 * for each project index URL. For a real project, the consent keys come from the project's
 * resolved settings. For the default project, they come from every decision stored under the
 * "project" kind in the consent store. Both lists are sorted by lower-cased URL before the rows
 * are drawn.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.IndexDownloadConsentDecisionKey
import com.intellij.indexing.shared.download.SharedIndexConfigurableMode
import com.intellij.indexing.shared.download.SharedIndexDownloadConsentStore
import com.intellij.indexing.shared.download.SharedIndexSuggesterConfigurable
import com.intellij.indexing.shared.download.SharedIndexesConfigurableScope
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.ui.layout.RowBuilder
import java.util.Locale

internal class ProjectSharedIndexSuggesterConfigurable : SharedIndexSuggesterConfigurable {

  override val mode: SharedIndexConfigurableMode = SharedIndexConfigurableMode.CustomBuilt

  private fun loadSettings(project: Project): List<IndexDownloadConsentDecisionKey> {
    return (if (!project.isDefault)
      resolvedProjectSettings(project)
        .map { IndexDownloadConsentDecisionKey("project", it.url) }
    else
      service<SharedIndexDownloadConsentStore>().loadAllDecisions("project"))
      .sortedBy { it.url.lowercase(Locale.getDefault()) }
  }

  override fun isAvailableFor(project: Project): Boolean = ProjectSharedIndexes.isEnabled()

  override fun buildSettingsPanel(
    parentDisposable: Disposable,
    project: Project,
    scope: SharedIndexesConfigurableScope,
    builder: RowBuilder
  ) {
    // Settings are loaded once, when the panel is built, so later changes to the project's
    // settings do not add or remove rows in a panel that is already open.
    val settings = loadSettings(project)
    builder.titledRow(SharedIndexesBundle.message("configuration.section.project.titledRow")) {
      row {
        label(if (!project.isDefault) {
          SharedIndexesBundle.message("configuration.text.project.about.comment")
        }
        else {
          SharedIndexesBundle.message("configuration.text.default.project.about.comment")
        })
      }

      // Each key gets its own row. With no keys, the section holds only the description label and
      // the trailing empty row.
      settings.forEach {
        row(SharedIndexesBundle.message("configuration.section.project")) {
          scope.consentComboBox(this, it, project, true)
        }
      }
      row {}
    }
  }
}
