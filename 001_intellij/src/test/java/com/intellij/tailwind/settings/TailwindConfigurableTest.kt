/*
 * Checks the registered Tailwind settings page as a user would use it. The page is created and
 * reset from the settings. Its configuration editor and package field are then edited and applied.
 * The test checks that edits count as changes until `apply` writes them to `TailwindSettings`, and
 * that nothing counts as changed afterwards.
 */
package com.intellij.tailwind.settings

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.util.NodePackageField
import java.awt.Container
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The Tailwind CSS settings page, as registered: the server package and the configuration are changes until applied. */
class TailwindConfigurableTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Searches the component tree depth-first for the first `NodePackageField`. A nested container
   * with no such field throws from `firstNotNullOf`; `runCatching` turns that into null so the
   * search moves on to the next sibling. It throws at the top level if no field exists at all.
   */
  private fun Container.packageField(): NodePackageField =
    components.firstNotNullOf { it as? NodePackageField ?: (it as? Container)?.runCatching { packageField() }?.getOrNull() }

  @Test
  fun `an edited configuration and package are changes, written on apply`() {
    val project = PluginRegistry.projectManager.open(dir)
    // The page is found by its registered id and instantiated from its registered class with the
    // project.
    val entry = PluginRegistry.entries("com.intellij.projectConfigurable").single { it.attributes["id"] == "settings.tailwind" }
    val page = PluginRegistry.instantiate(entry.attributes.getValue("instance"), project) as TailwindConfigurable
    val field = page.createComponent().packageField()
    // `reset` loads the stored settings into the page, so it starts unmodified with the default
    // configuration.
    page.reset()
    assertFalse(page.isModified())
    assertEquals(TailwindSettings.DEFAULT_CONFIGURATION, page.getCurrentLspConfiguration())

    // Editing the configuration document alone makes the page modified.
    page.lspConfigurationEditor.document.setText("""{"rootFontSize": 10}""" + "\n")
    assertTrue(page.isModified())
    field.text = dir.resolve("server").toString()
    page.apply()
    val settings = TailwindSettings.getInstance(project)
    // The trailing newline typed into the editor is not kept in the stored configuration.
    assertEquals("""{"rootFontSize": 10}""", settings.lspConfiguration)
    // The stored package path uses forward slashes, so on Windows the expected path is normalized
    // to match.
    assertEquals(dir.resolve("server").toString().replace('\\', '/'), settings.lspServerPackageRef.toString())
    assertFalse(page.isModified())
    page.disposeUIResources()
  }
}
