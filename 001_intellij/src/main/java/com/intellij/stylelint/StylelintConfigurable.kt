/*
 * Connects the settings page to the project's StylelintConfiguration through one StylelintView:
 * reset copies the stored state into the fields, isModified compares the fields' state with the
 * stored one, and apply writes the fields' state back.
 */
package com.intellij.stylelint

import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import javax.swing.JComponent

/** The Stylelint settings page. */
class StylelintConfigurable(private val project: Project) : SearchableConfigurable {
  /**
   * Built on first use, so the Swing fields are only made once the page needs them.
   */
  val stylelintView: StylelintView by lazy { StylelintView(project) }

  private val configuration get() = StylelintConfiguration.getInstance(project)

  override fun getId(): String = ID

  override fun getDisplayName(): String = StylelintBundle.message("stylelint.configurable.name")

  override fun createComponent(): JComponent = stylelintView.component

  override fun isModified(): Boolean = stylelintView.extendedState != configuration.extendedState

  override fun apply() {
    val state = stylelintView.extendedState
    // Stored through setExtendedState, which wraps the flag and options in a new state object.
    configuration.setExtendedState(state.isEnabled, state.state)
  }

  override fun reset() {
    stylelintView.extendedState = configuration.extendedState
  }

  companion object {
    const val ID: String = "configurable.stylesheets.stylelint"
  }
}
