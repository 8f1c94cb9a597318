// Stand-in for the platform's run configuration editor made of fragments: reset and applied fragment by fragment, the
// shown fragments' components one under another; the group of before-run tasks (none are here).
package com.intellij.execution.ui

import com.intellij.execution.ui.utils.SettingsFragment
import com.intellij.openapi.options.SettingsEditor
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

/** A fragment with a component of its own type. */
abstract class SettingsEditorFragment<S, C : JComponent>(id: String) : SettingsFragment<S>(id) {
  abstract override val component: C
}

abstract class RunConfigurationFragmentedEditor<S>(protected val runConfiguration: S) : SettingsEditor<S>() {
  val fragments: List<SettingsEditorFragment<S, *>> by lazy { createRunFragments() }

  protected abstract fun createRunFragments(): MutableList<SettingsEditorFragment<S, *>>

  override fun resetEditorFrom(s: S) = fragments.forEach { it.resetFrom(s) }

  override fun applyEditorTo(s: S) = fragments.forEach { it.applyTo(s) }

  override fun createEditor(): JComponent = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    fragments.forEach { add(it.component) }
  }
}

object BeforeRunFragment {
  @JvmStatic
  fun <S> createGroup(): List<SettingsEditorFragment<S, *>> = emptyList()
}
