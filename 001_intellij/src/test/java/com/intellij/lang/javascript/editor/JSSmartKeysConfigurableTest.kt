/*
 * Tests the JavaScript Smart Keys settings page found by id among the registered application
 * configurables. It checks that the check boxes show the editor options, that clearing one marks
 * the page modified, and that apply writes the option back. The shared option is reset afterwards.
 */
package com.intellij.lang.javascript.editor

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.options.Configurable
import javax.swing.JCheckBox
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The JavaScript Smart Keys page, as registered: its check boxes show the editor options and write them back on apply. */
class JSSmartKeysConfigurableTest {
  @Test
  fun `a check box cleared on the page turns its option off`() {
    val entry = PluginRegistry.entries("com.intellij.applicationConfigurable").single { it.attributes["id"] == "editor.preferences.jsOptions" }
    val page = PluginRegistry.instantiate(entry.attributes.getValue("instance")) as Configurable
    val options = JSEditorOptions.getInstance()
    try {
      // Check boxes are taken from the component's direct children and keyed by label, so
      // duplicate labels would collapse into one.
      val boxes = (page.createComponent()!!.components.filterIsInstance<JCheckBox>()).associateBy { it.text }
      page.reset()
      assertEquals(6, boxes.size)
      // Every option is expected on before the test changes anything.
      assertTrue(boxes.values.all { it.isSelected })

      boxes.getValue("Escape text pasted into string literals").isSelected = false
      assertTrue(page.isModified())
      page.apply()
      assertFalse(options.ESCAPE_PASTED_TEXT)
      // Only the cleared option changes. A neighbouring option stays on.
      assertTrue(options.START_STRING_INTERPOLATION_ON_TYPING)
      // After apply the page matches the options again.
      assertFalse(page.isModified())
    }
    finally {
      // JSEditorOptions is an application-wide instance, so the option is turned back on for other
      // tests.
      options.ESCAPE_PASTED_TEXT = true
    }
  }
}
