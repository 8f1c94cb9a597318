/*
 * Checks the registered Node.js settings page by building it from its plugin entry and typing an
 * interpreter path into the first path field found in its component tree. The page must be reset
 * before isModified is trusted, and apply must store the path and clear the change.
 */
package com.intellij.javascript.nodejs.settings

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import java.awt.Container
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The Node.js settings page, as registered: a typed interpreter path is a change until it is applied. */
class NodeSettingsConfigurableTest {
  @TempDir
  lateinit var dir: Path

  private fun Container.field(): TextFieldWithBrowseButton =
    components.firstNotNullOf { it as? TextFieldWithBrowseButton ?: (it as? Container)?.runCatching { field() }?.getOrNull() }

  @Test
  fun `a typed interpreter path is reported as a change and applied`() {
    val project = PluginRegistry.projectManager.open(dir)
    val entry = PluginRegistry.entries("com.intellij.projectConfigurable").single { it.attributes["id"] == NodeSettingsConfigurable.ID }
    // Creates the class named in the entry's instance attribute, passing it the project.
    val page = PluginRegistry.instantiate(entry.attributes.getValue("instance"), project) as Configurable
    val field = page.createComponent()!!.field()
    // Loads the current settings into the form, so the empty reference counts as unchanged.
    page.reset()
    assertFalse(page.isModified())

    field.text = "/opt/node/bin/node"
    assertTrue(page.isModified())
    page.apply()
    // Applying stores the typed text as the reference name, even though no file exists there.
    assertEquals("/opt/node/bin/node", NodeJsInterpreterManager.getInstance(project).interpreterRef.referenceName)
    assertFalse(page.isModified())
  }
}
