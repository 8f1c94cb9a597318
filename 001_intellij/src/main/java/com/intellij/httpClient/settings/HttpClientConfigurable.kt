/*
 * Settings page with a single row for editing the custom HTTP methods kept in the project's
 * HttpClientSettingsImpl options string.
 */
package com.intellij.httpClient.settings

import com.intellij.httpClient.execution.HttpClientExecutorBundle
import com.intellij.httpClient.http.request.run.HttpClientSettings
import com.intellij.openapi.options.BoundConfigurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.RawCommandLineEditor
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.toMutableProperty

internal class HttpClientConfigurable(private val project: Project):
  BoundConfigurable(HttpClientExecutorBundle.message("http.client.configurable.display.name"), "reference.settings.tools.http.client") {

  /**
   * Splits the text on commas and spaces and rejoins with commas, so either separator is accepted.
   */
  private val customMethodsTextField = RawCommandLineEditor(
    { it.split(",", " ") },
    { it.joinToString(",").trim() }
  )

  override fun createPanel(): DialogPanel {
    return panel {
      row(HttpClientExecutorBundle.message("http.client.configurable.command.line.editor.row.name")) {
        // Reading trims the text and turns each space into a comma, so "PATCH  LINK" is stored as
        // "PATCH,,LINK"; getSupportedMethods later drops the empty entry. The cast requires the
        // registered settings service to be HttpClientSettingsImpl.
        cell(customMethodsTextField)
          .resizableColumn()
          .align(Align.FILL)
          .gap(RightGap.SMALL)
          .bind(componentGet = { it.text.trim().replace(' ', ',') }, componentSet = { it,value -> it.text = value }, (HttpClientSettings.getInstance(project) as HttpClientSettingsImpl)::options.toMutableProperty())
      }
    }
  }

}
