// Stand-in for the platform's Actions on Save row of a plug-in with its own settings page: while that page is open the
// row shows and changes the page's (unsaved) state, otherwise the stored one.
package com.intellij.ide.actionsOnSave

import com.intellij.openapi.options.Configurable

abstract class ActionOnSaveBackedByOwnConfigurable<C : Configurable>(
  context: ActionOnSaveContext,
  private val configurableId: String,
  private val configurableClass: Class<C>,
) : ActionOnSaveInfo(context) {
  private fun openConfigurable(create: Boolean): C? = context.getConfigurable(configurableId, create)?.let(configurableClass::cast)

  protected fun <T> getValueFromSavedStateOrFromUiState(savedState: () -> T, uiState: (C) -> T): T =
    openConfigurable(false)?.let(uiState) ?: savedState()

  override fun isSaveActionApplicable(): Boolean =
    getValueFromSavedStateOrFromUiState(::isApplicableAccordingToStoredState, ::isApplicableAccordingToUiState)

  override fun isActionOnSaveEnabled(): Boolean =
    getValueFromSavedStateOrFromUiState(::isActionOnSaveEnabledAccordingToStoredState, ::isActionOnSaveEnabledAccordingToUiState)

  override fun setActionOnSaveEnabled(enabled: Boolean) = setActionOnSaveEnabled(openConfigurable(true)!!, enabled)

  override fun getComment(): ActionOnSaveComment? =
    getValueFromSavedStateOrFromUiState(::getCommentAccordingToStoredState, ::getCommentAccordingToUiState)

  protected open fun isApplicableAccordingToStoredState(): Boolean = true
  protected open fun isApplicableAccordingToUiState(configurable: C): Boolean = true
  protected abstract fun isActionOnSaveEnabledAccordingToStoredState(): Boolean
  protected abstract fun isActionOnSaveEnabledAccordingToUiState(configurable: C): Boolean
  protected abstract fun setActionOnSaveEnabled(configurable: C, enabled: Boolean)
  protected open fun getCommentAccordingToStoredState(): ActionOnSaveComment? = null
  protected open fun getCommentAccordingToUiState(configurable: C): ActionOnSaveComment? = null
}
