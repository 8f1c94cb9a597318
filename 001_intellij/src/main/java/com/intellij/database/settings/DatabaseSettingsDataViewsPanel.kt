/*
 * Builds the data-view part of the database settings page as a function value that fills a given
 * UI DSL panel. Five titled groups appear in code order, and four of them delegate their rows to
 * helper builders. The URL group binds each checkbox straight to a getter and setter pair on the
 * settings object.
 */
package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindSelected

class DatabaseSettingsDataViewsPanel(private val settings: DatabaseSettings, private val dataViews: DatabaseSettingsDataViews) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    with(panel) {
      group(DatabaseBundle.message("settings.limitations")) {
        // The helper returns a builder that runs right away, so its rows land inside this group.
        limitationsPanel(settings, dataViews)()
      }

      group(DatabaseBundle.message("settings.data.presentation")) {
        presentationPanel(dataViews, settings)()
      }

      group(DatabaseBundle.message("settings.data.sorting")) {
        sortingPanel(settings)()
      }

      group(DatabaseBundle.message("settings.data.modification")) {
        modificationPanel(settings)()
      }

      group(DatabaseBundle.message("settings.data.urls.click")) {
        // The three link-scheme checkboxes share one section title and are each bound separately.
        buttonsGroup(DatabaseBundle.message("settings.data.urls.allow.click.section.title")) {
          row {
            checkBox(DatabaseBundle.message("settings.data.urls.allow.click.on.https.url"))
              .bindSelected(settings::isOpeningOfHttpsLinksAllowed, settings::setIsOpeningOfHttpsLinksAllowed)
          }
          row {
            checkBox(DatabaseBundle.message("settings.data.urls.allow.click.on.http.url"))
              .bindSelected(settings::isOpeningOfHttpLinksAllowed, settings::setIsOpeningOfHttpLinksAllowed)
          }

          row {
            checkBox(DatabaseBundle.message("settings.data.urls.allow.click.on.local.file.url"))
              .bindSelected(settings::isOpeningOfLocalFileUrlsAllowed, settings::setIsOpeningOfLocalFileUrlsAllowed)
          }
        }

        // This row sits outside the titled section, so it shows as a separate option below it.
        row {
          checkBox(DatabaseBundle.message("settings.data.urls.open.as.http"))
            .bindSelected(settings::isWebUrlWithoutProtocolAssumedHttp, settings::setIsWebUrlWithoutProtocolAssumedHttp)
        }
      }
    }
  }
}
