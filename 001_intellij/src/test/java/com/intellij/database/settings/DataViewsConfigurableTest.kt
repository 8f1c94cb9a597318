/*
 * Finds the data views settings page through its registration and builds its Swing component. It
 * changes controls located by their text, applies the page and reads DatabaseSettings back. The
 * first test also saves all components to a temporary config path and loads a new settings object
 * from it. The second shows an invalid decimal separator stopping the whole apply.
 */
package com.intellij.database.settings

import com.intellij.idea.ComponentStore
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.options.Configurable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.awt.Component
import java.awt.Container
import java.time.Year
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextField

class DataViewsConfigurableTest {
  /**
   * Walks the component tree depth-first, visiting each container before its children.
   */
  private fun Component.all(): Sequence<Component> = sequenceOf(this) + ((this as? Container)?.components?.asSequence()?.flatMap { it.all() } ?: emptySequence())

  private fun JComponent.checkBox(text: String) = all().filterIsInstance<JCheckBox>().single { it.text == text }

  /** The text field that follows the check box in its row. */
  private fun JComponent.fieldAfter(text: String): JTextField {
    val box = checkBox(text)
    // Searches from the box's own position in its row onward, so the first text field after the
    // box is taken, not one before it.
    return box.parent.components.drop(box.parent.components.indexOf(box)).filterIsInstance<JTextField>().first()
  }

  private fun page(): Pair<Configurable, JComponent> {
    // single fails unless exactly one entry has this id; the instance attribute names the class
    // that is built.
    val entry = PluginRegistry.entries("com.intellij.applicationConfigurable").single { it.attributes["id"] == "database.data.views" }
    val page = PluginRegistry.instantiate(entry.attributes.getValue("instance")) as Configurable
    return page to page.createComponent()!!
  }

  @Test
  fun `the registered data views page shows a date pattern's preview and applies its choices, kept for the next start`(@TempDir dir: Path) {
    val (page, component) = page()
    component.checkBox("HTTP links").isSelected = true
    component.checkBox("Custom date pattern:").isSelected = true
    val field = component.fieldAfter("Custom date pattern:")
    field.text = "yyyy"
    // The preview label next to the field shows the current year, the result of formatting now
    // with yyyy.
    assertTrue(field.parent.components.filterIsInstance<JLabel>().any { it.text == Year.now().toString() })
    page.apply()
    val settings = DatabaseSettings.getSettings()
    assertEquals(Triple(true, true, "yyyy"), Triple(settings.isOpeningOfHttpLinksAllowed, settings.datePatternEnabled, settings.datePattern))
    // setProperty returns the previous value, which is put back in finally.
    val config = System.setProperty("idea.config.path", dir.toString())
    try {
      ComponentStore.saveAll()
      val next = DatabaseSettings().also(ComponentStore::load)
      assertEquals(Triple(true, true, "yyyy"), Triple(next.isOpeningOfHttpLinksAllowed, next.datePatternEnabled, next.datePattern))
    }
    finally {
      System.setProperty("idea.config.path", config)
    }
  }

  @Test
  fun `a decimal separator of two characters keeps the page from applying`() {
    val (page, component) = page()
    val separator = component.all().filterIsInstance<JLabel>().single { it.text == "Decimal separator:" }
    (separator.parent.components.filterIsInstance<JTextField>().single()).text = ",,"
    component.checkBox("Local file links").isSelected = true
    page.apply()
    assertEquals(".", DatabaseSettings.getSettings().decimalSeparator)
    // The check box changed in the same apply is not stored either.
    assertEquals(false, DatabaseSettings.getSettings().isOpeningOfLocalFileUrlsAllowed)
  }
}
