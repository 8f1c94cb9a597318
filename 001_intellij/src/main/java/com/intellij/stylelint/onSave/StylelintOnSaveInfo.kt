/*
 * Describes Stylelint's entry on the actions-on-save settings page, answering each question twice:
 * once from the project's saved StylelintConfiguration and once from the unsaved state in an open
 * StylelintConfigurable's view. Run on save counts as enabled only when Stylelint itself is
 * enabled and its run-on-save flag is set. The comment text and the link text switch on the same
 * enabled flag. Toggling the action only ticks the checkbox in the configurable's view.
 */
package com.intellij.stylelint.onSave

import com.intellij.ide.IdeBundle
import com.intellij.ide.actionsOnSave.ActionOnSaveBackedByOwnConfigurable
import com.intellij.ide.actionsOnSave.ActionOnSaveComment
import com.intellij.ide.actionsOnSave.ActionOnSaveContext
import com.intellij.stylelint.StylelintBundle
import com.intellij.stylelint.StylelintConfigurable
import com.intellij.stylelint.StylelintConfiguration
import com.intellij.ui.components.ActionLink

/**
 * The page id passed to the superclass is the same one the settings link in getActionLinks opens.
 */
internal class StylelintOnSaveInfo(context: ActionOnSaveContext)
  : ActionOnSaveBackedByOwnConfigurable<StylelintConfigurable>(context, "configurable.stylesheets.stylelint", StylelintConfigurable::class.java) {

  override fun getActionOnSaveName() = StylelintBundle.message("stylelint.run.on.save.checkbox")

  override fun isApplicableAccordingToStoredState(): Boolean {
    val configuration = StylelintConfiguration.getInstance(project)
    return configuration.isEnabled
  }

  override fun isApplicableAccordingToUiState(configurable: StylelintConfigurable): Boolean {
    val extendedState = configurable.stylelintView.extendedState
    return extendedState.isEnabled
  }

  /**
   * Both flags must hold, so a stored run-on-save of true still reports false while Stylelint is
   * disabled.
   */
  override fun isActionOnSaveEnabledAccordingToStoredState(): Boolean {
    val configuration = StylelintConfiguration.getInstance(project)
    return configuration.isEnabled && configuration.extendedState.state.isRunOnSave
  }

  override fun isActionOnSaveEnabledAccordingToUiState(configurable: StylelintConfigurable): Boolean {
    val extendedState = configurable.stylelintView.extendedState
    return extendedState.isEnabled && extendedState.state.isRunOnSave
  }

  /**
   * Only changes the view's checkbox; this call writes nothing to StylelintConfiguration.
   */
  override fun setActionOnSaveEnabled(configurable: StylelintConfigurable, enabled: Boolean) {
    configurable.stylelintView.setRunOnSaveCheckBoxSelected(enabled)
  }

  /**
   * When Stylelint is enabled, the comment embeds the stored files pattern; otherwise a fixed
   * disabled message is shown and the pattern is ignored.
   */
  override fun getCommentAccordingToStoredState(): ActionOnSaveComment {
    val configuration = StylelintConfiguration.getInstance(project)
    return if (configuration.isEnabled) {
      ActionOnSaveComment.info(StylelintBundle.message("stylelint.run.on.save.for.files.comment",
                                                       configuration.extendedState.state.filesPattern))
    }
    else ActionOnSaveComment.info(StylelintBundle.message("stylelint.run.on.save.disabled.comment"))
  }

  override fun getCommentAccordingToUiState(configurable: StylelintConfigurable): ActionOnSaveComment {
    val uiState = configurable.stylelintView.extendedState
    return if (uiState.isEnabled) {
      ActionOnSaveComment.info(StylelintBundle.message("stylelint.run.on.save.for.files.comment", uiState.state.filesPattern))
    }
    else ActionOnSaveComment.info(StylelintBundle.message("stylelint.run.on.save.disabled.comment"))
  }

  override fun getActionLinks(): List<ActionLink> {
    // The first lambda reads the saved configuration and the second reads the open configurable's
    // view; the helper chooses which one runs.
    val linkText = getValueFromSavedStateOrFromUiState(
      { getOpenStylelintPageText(StylelintConfiguration.getInstance(project).isEnabled) },
      { configurable -> getOpenStylelintPageText(configurable.stylelintView.extendedState.isEnabled) }
    )
    return listOf(createGoToPageInSettingsLink(linkText, "configurable.stylesheets.stylelint"))
  }

  /**
   * An enabled Stylelint gets the generic configure text, while a disabled one gets a link text
   * that offers to enable Stylelint.
   */
  private fun getOpenStylelintPageText(isEnabled: Boolean): String =
    if (isEnabled) IdeBundle.message("actions.on.save.link.configure")
    else StylelintBundle.message("stylelint.run.on.save.link.enable.stylelint")
}
