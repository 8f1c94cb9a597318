/*
 * The page builds Swing widgets for the project's TypeScript compiler settings. reset copies the
 * settings into the widgets, and isModified compares the two field by field. apply writes the
 * widgets back and then restarts the services. Settings are looked up again on every access rather
 * than held.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/**
 * The TypeScript settings page: whether the TypeScript language service runs and what it is used for, the options it
 * starts with; applying restarts the project's TypeScript services.
 */
class TypeScriptConfigurable(private val project: Project) : SearchableConfigurable {
  /**
   * Fetched through getSettings on each read, so the page always compares against and writes to
   * the project's current settings object.
   */
  private val settings: TypeScriptCompilerSettings get() = TypeScriptCompilerSettings.getSettings(project)

  val useService: JCheckBox = JCheckBox(JavaScriptBundle.message("typescript.settings.use.service"))
  val recompileOnChanges: JCheckBox = JCheckBox(JavaScriptBundle.message("typescript.settings.recompile.on.changes"))
  val showSuggestions: JCheckBox = JCheckBox(JavaScriptBundle.message("typescript.settings.show.suggestions"))
  val showAllProjectErrors: JCheckBox = JCheckBox(JavaScriptBundle.message("typescript.settings.show.project.errors"))
  val useServiceCompletion: JCheckBox = JCheckBox(JavaScriptBundle.message("typescript.settings.use.service.completion"))
  val useTypesFromServer: JCheckBox = JCheckBox(JavaScriptBundle.message("typescript.settings.use.types.from.server"))
  /**
   * The field is 30 columns wide.
   */
  val serviceOptions: JTextField = JTextField(30)

  override fun getId(): String = ID

  override fun getDisplayName(): String = JavaScriptBundle.message("typescript.language.simple.name")

  /**
   * Stacks the six checkboxes top to bottom in this order, then the label and the options field
   * below them.
   */
  override fun createComponent(): JComponent = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    listOf(useService, recompileOnChanges, showSuggestions, showAllProjectErrors, useServiceCompletion, useTypesFromServer).forEach { add(it) }
    add(JLabel(JavaScriptBundle.message("typescript.settings.service.options")))
    add(serviceOptions)
  }

  /**
   * Any widget that differs from its setting counts as a change. A null option string is compared
   * as empty, so an empty field matches an unset option.
   */
  override fun isModified(): Boolean =
    useService.isSelected != settings.useService() ||
    recompileOnChanges.isSelected != settings.isRecompileOnChanges ||
    showSuggestions.isSelected != settings.isShowSuggestions ||
    showAllProjectErrors.isSelected != settings.isShowAllProjectErrors ||
    useServiceCompletion.isSelected != settings.isUseServiceCompletion ||
    useTypesFromServer.isSelected != settings.isUseTypesFromServer ||
    serviceOptions.text != settings.defaultServiceOptions.orEmpty()

  /**
   * Returns early when nothing differs, so the services restart only after a real change.
   */
  override fun apply() {
    if (!isModified()) return
    settings.setUseService(useService.isSelected)
    settings.isRecompileOnChanges = recompileOnChanges.isSelected
    settings.isShowSuggestions = showSuggestions.isSelected
    settings.isShowAllProjectErrors = showAllProjectErrors.isSelected
    settings.isUseServiceCompletion = useServiceCompletion.isSelected
    settings.isUseTypesFromServer = useTypesFromServer.isSelected
    // A blank field, such as "   ", is stored as null.
    settings.defaultServiceOptions = serviceOptions.text.ifBlank { null }
    // Runs after every setting is written, so the restarted services see all the new values.
    TypeScriptService.restartServices(project)
  }

  /**
   * A null option string shows as an empty field.
   */
  override fun reset() {
    useService.isSelected = settings.useService()
    recompileOnChanges.isSelected = settings.isRecompileOnChanges
    showSuggestions.isSelected = settings.isShowSuggestions
    showAllProjectErrors.isSelected = settings.isShowAllProjectErrors
    useServiceCompletion.isSelected = settings.isUseServiceCompletion
    useTypesFromServer.isSelected = settings.isUseTypesFromServer
    serviceOptions.text = settings.defaultServiceOptions.orEmpty()
  }

  companion object {
    /**
     * Returned by getId.
     */
    const val ID: String = "settings.typescriptcompiler"
  }
}
