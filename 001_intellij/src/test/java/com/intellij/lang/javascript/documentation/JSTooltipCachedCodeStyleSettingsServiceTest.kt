/*
 * Tests the per-project service that supplies code style settings for type tooltips. It checks
 * that the copy sets object-type wrapping by the caller's flag and leaves the project's settings
 * alone. It also checks that the copy is cached until the TypeScript code style page applies a
 * change, and that an unlisted stored wrap value survives apply.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.application.options.CodeStyle
import com.intellij.idea.PluginRegistry
import com.intellij.lang.typescript.formatter.TypeScriptCodeStyleConfigurable
import com.intellij.lang.typescript.formatter.TypeScriptCodeStyleSettings
import com.intellij.lang.typescript.formatter.TypeScriptCodeStyleSettingsProvider
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Type tooltips format with a copy of the project's TypeScript code style that wraps object types their own way. */
class JSTooltipCachedCodeStyleSettingsServiceTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `tooltip settings copy the project's code style, wrap by the caller's choice, and follow its changes`() {
    val project = PluginRegistry.projectManager.open(dir)
    val service = project.getService(JSTooltipCachedCodeStyleSettingsService::class.java)
    val projectSettings = CodeStyle.getSettings(project)
    // Collects the two wrap fields in a fixed order, literal first, so whole pairs can be
    // compared.
    fun TypeScriptCodeStyleSettings.wraps() = listOf(OBJECT_LITERAL_WRAP, OBJECT_TYPES_WRAP)
    fun tooltip(wrap: Boolean) = service.getTooltipSettings(wrap).getCustomSettings(TypeScriptCodeStyleSettings::class.java)

    // Kept so its identity can be compared after the settings change.
    val wrapping = service.getTooltipSettings(true)
    // With wrapping requested, only object types wrap, always. Without it, neither does.
    assertEquals(listOf(CommonCodeStyleSettings.DO_NOT_WRAP, CommonCodeStyleSettings.WRAP_ALWAYS), tooltip(true).wraps())
    assertEquals(listOf(CommonCodeStyleSettings.DO_NOT_WRAP, CommonCodeStyleSettings.DO_NOT_WRAP), tooltip(false).wraps())
    // The project's own settings keep WRAP_AS_NEEDED for both, so the tooltip settings are a
    // separate copy.
    assertEquals(listOf(CommonCodeStyleSettings.WRAP_AS_NEEDED, CommonCodeStyleSettings.WRAP_AS_NEEDED),
                 projectSettings.getCustomSettings(TypeScriptCodeStyleSettings::class.java).wraps())
    // The same instance comes back while the project's settings are unchanged.
    assertSame(wrapping, service.getTooltipSettings(true))

    // the TypeScript code style page changes the project's settings: the tooltips take a new copy
    val page = TypeScriptCodeStyleSettingsProvider().createSettingsPage(projectSettings, projectSettings) as TypeScriptCodeStyleConfigurable
    // The page's component is created before reset and apply fill and read its controls.
    page.createComponent()
    page.reset()
    // Index 0 stands for DO_NOT_WRAP, as the next assertion shows.
    page.objectTypesWrap.selectedIndex = 0
    page.apply()
    assertEquals(CommonCodeStyleSettings.DO_NOT_WRAP, projectSettings.getCustomSettings(TypeScriptCodeStyleSettings::class.java).OBJECT_TYPES_WRAP)
    // After apply, the service returns a different settings object.
    assertNotSame(wrapping, service.getTooltipSettings(true))
    assertEquals(listOf(CommonCodeStyleSettings.DO_NOT_WRAP, CommonCodeStyleSettings.WRAP_ALWAYS), tooltip(true).wraps())

    // a stored wrap that the page does not list (4, chop down if long) shows no choice and is kept on apply
    projectSettings.getCustomSettings(TypeScriptCodeStyleSettings::class.java).OBJECT_LITERAL_WRAP = 4
    page.reset()
    // Index 2 stands for WRAP_ALWAYS, as the final assertion shows.
    page.objectTypesWrap.selectedIndex = 2
    page.apply()
    assertEquals(listOf(4, CommonCodeStyleSettings.WRAP_ALWAYS), projectSettings.getCustomSettings(TypeScriptCodeStyleSettings::class.java).wraps())
  }
}
