/*
 * Finds Stylelint's entry among all action-on-save info providers for one context. It then checks
 * the entry's enabled flag, comment and links against the stored configuration, and against the
 * Stylelint settings page reached through that same context.
 */
package com.intellij.stylelint.onSave

import com.intellij.ide.actionsOnSave.ActionOnSaveContext
import com.intellij.ide.actionsOnSave.ActionOnSaveInfoProvider
import com.intellij.idea.PluginRegistry
import com.intellij.stylelint.StylelintConfigurable
import com.intellij.stylelint.StylelintConfiguration
import com.intellij.stylelint.StylelintState
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Stylelint's row on the Actions on Save page. */
class StylelintOnSaveTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the row shows the stored setting until the settings page is open, then the page's`() {
    val project = PluginRegistry.projectManager.open(dir)
    val configuration = StylelintConfiguration.getInstance(project)
    val context = ActionOnSaveContext(project)
    // single fails if the providers give no Stylelint entry, or more than one.
    val info = PluginRegistry.extensions<ActionOnSaveInfoProvider>("com.intellij.actionOnSaveInfoProvider")
      .flatMap { it.getActionOnSaveInfos(context) }.single { it is StylelintOnSaveInfo }

    // a run-on-save flag left set while Stylelint is off does not count
    configuration.setExtendedState(false, StylelintState(isRunOnSave = true))
    assertFalse(info.isActionOnSaveEnabled())
    // While Stylelint is off, the comment says so and the only link offers to turn it on.
    assertEquals("Stylelint is disabled", info.getComment()!!.text)
    assertEquals(listOf("Enable Stylelint"), info.getActionLinks().map { it.text })

    configuration.setExtendedState(true, StylelintState(filesPattern = "*.pcss", isRunOnSave = true))
    assertTrue(info.isActionOnSaveEnabled())
    // Once Stylelint is enabled, the comment shows the stored files pattern.
    assertEquals("For files: *.pcss", info.getComment()!!.text)

    // unchecking the row changes the opened page only, until the page is applied
    info.setActionOnSaveEnabled(false)
    assertFalse(info.isActionOnSaveEnabled())
    assertTrue(configuration.extendedState.state.isRunOnSave)
    // The page returned for Stylelint's id carries the row's change as an unapplied modification.
    val page = context.getConfigurable(StylelintConfigurable.ID, false) as StylelintConfigurable
    assertTrue(page.isModified())
    // apply writes run-on-save back as off and keeps the files pattern stored earlier.
    page.apply()
    assertFalse(configuration.extendedState.state.isRunOnSave)
    assertEquals("*.pcss", configuration.extendedState.state.filesPattern)
  }
}
