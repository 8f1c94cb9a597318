/*
 * Checks that the HTTP client settings page shows and edits the project's custom HTTP methods as
 * one space-separated text field. The page is found through its projectConfigurable registration
 * and built for the project.
 */
package com.intellij.httpClient.settings

import com.intellij.httpClient.http.request.run.HttpClientSettings
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.options.Configurable
import com.intellij.ui.RawCommandLineEditor
import java.awt.Container
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HttpClientConfigurableTest {
  /**
   * Depth-first search of the component tree for the first RawCommandLineEditor; returns null when
   * no descendant is one.
   */
  private fun Container.editor(): RawCommandLineEditor? =
    components.firstNotNullOfOrNull { it as? RawCommandLineEditor ?: (it as? Container)?.editor() }

  @Test
  fun `the settings page edits the project's custom HTTP methods`() {
    val project = PluginRegistry.projectManager.open(Files.createTempDirectory("project"))
    val settings = HttpClientSettings.getInstance(project)
    // Added before the page is created so that the field starts with it.
    settings.addCustomHttpMethod("PURGE")

    val entry = PluginRegistry.entries("com.intellij.projectConfigurable").single { it.attributes["id"] == "reference.settings.tools.http.client" }
    val page = PluginRegistry.instantiate(entry.attributes["instance"]!!, project) as Configurable
    val editor = (page.createComponent() as Container).editor()!!
    assertEquals("PURGE", editor.text)

    // The text is split on spaces: "PURGE LINK " gives PURGE and LINK, and the trailing blank adds
    // nothing.
    editor.text = "PURGE LINK "
    page.apply()
    assertEquals(listOf("PURGE", "LINK"), settings.getSupportedMethods())
    // A method already there, or an empty one, is not added again.
    settings.addCustomHttpMethod("LINK")
    settings.addCustomHttpMethod("")
    assertEquals(listOf("PURGE", "LINK"), settings.getSupportedMethods())
  }
}
