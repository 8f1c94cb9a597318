/*
 * The page maps each of the two combo boxes onto one wrapping field of
 * TypeScriptCodeStyleSettings. A box's selected index is turned into a wrap constant through a
 * fixed list of choices. reset selects the stored values, and apply writes the selections back and
 * bumps the settings' modification count.
 */
package com.intellij.lang.typescript.formatter

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.options.Configurable
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import java.awt.GridLayout
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * The TypeScript code style page: the wrapping of object literals and object types, applied to [settings].
 */
class TypeScriptCodeStyleConfigurable(private val settings: CodeStyleSettings, private val originalSettings: CodeStyleSettings) : Configurable {
  /**
   * Parallel to wrapNames: combo index i stands for wrapChoices[i], so index 1 means
   * WRAP_AS_NEEDED.
   */
  private val wrapChoices = listOf(CommonCodeStyleSettings.DO_NOT_WRAP, CommonCodeStyleSettings.WRAP_AS_NEEDED, CommonCodeStyleSettings.WRAP_ALWAYS)
  /**
   * Each bundle key is "typescript.code.style." plus the suffix, such as
   * "typescript.code.style.wrap.always".
   */
  private val wrapNames = arrayOf("do.not.wrap", "wrap.as.needed", "wrap.always").map { JavaScriptBundle.message("typescript.code.style.$it") }
  val objectLiteralWrap: JComboBox<String> = JComboBox(wrapNames.toTypedArray())
  val objectTypesWrap: JComboBox<String> = JComboBox(wrapNames.toTypedArray())

  /**
   * Looked up from settings on each access.
   */
  private val tsSettings: TypeScriptCodeStyleSettings
    get() = settings.getCustomSettings(TypeScriptCodeStyleSettings::class.java)

  override fun getDisplayName(): String = JavaScriptBundle.message("typescript.code.style.tab.name")

  override fun createComponent(): JComponent = JPanel(GridLayout(2, 2)).apply {
    add(JLabel(JavaScriptBundle.message("typescript.code.style.object.literal.wrap")))
    add(objectLiteralWrap)
    add(JLabel(JavaScriptBundle.message("typescript.code.style.object.types.wrap")))
    add(objectTypesWrap)
  }

  /**
   * An index outside wrapChoices, such as -1 when nothing is selected, falls back to the stored
   * value and so counts as unchanged.
   */
  override fun isModified(): Boolean =
    (wrapChoices.getOrNull(objectLiteralWrap.selectedIndex) ?: tsSettings.OBJECT_LITERAL_WRAP) != tsSettings.OBJECT_LITERAL_WRAP ||
    (wrapChoices.getOrNull(objectTypesWrap.selectedIndex) ?: tsSettings.OBJECT_TYPES_WRAP) != tsSettings.OBJECT_TYPES_WRAP

  override fun apply() {
    if (!isModified()) return
    // The same fallback leaves the stored value alone when nothing is selected.
    tsSettings.OBJECT_LITERAL_WRAP = wrapChoices.getOrNull(objectLiteralWrap.selectedIndex) ?: tsSettings.OBJECT_LITERAL_WRAP
    tsSettings.OBJECT_TYPES_WRAP = wrapChoices.getOrNull(objectTypesWrap.selectedIndex) ?: tsSettings.OBJECT_TYPES_WRAP
    // Bumps the tracker so that code watching it sees that the settings changed.
    settings.modificationTracker.incModificationCount()
  }

  override fun reset() {
    // A stored value that is not one of the three choices gives indexOf -1, which clears the
    // selection; isModified and apply then keep that stored value.
    objectLiteralWrap.selectedIndex = wrapChoices.indexOf(tsSettings.OBJECT_LITERAL_WRAP)
    objectTypesWrap.selectedIndex = wrapChoices.indexOf(tsSettings.OBJECT_TYPES_WRAP)
  }
}
