// Stand-in for the platform's Actions on Save page rows: one row per action, with its check box, comment and links.
package com.intellij.ide.actionsOnSave

import com.intellij.openapi.project.Project
import com.intellij.ui.components.ActionLink

abstract class ActionOnSaveInfo(protected val context: ActionOnSaveContext) {
  val project: Project get() = context.project

  abstract fun getActionOnSaveName(): String

  abstract fun isActionOnSaveEnabled(): Boolean

  abstract fun setActionOnSaveEnabled(enabled: Boolean)

  open fun isSaveActionApplicable(): Boolean = true

  open fun getComment(): ActionOnSaveComment? = null

  open fun getActionLinks(): List<ActionLink> = emptyList()

  /** A link that opens the settings page of that id. */
  protected fun createGoToPageInSettingsLink(linkText: String, configurableId: String): ActionLink =
    ActionLink(linkText) { context.getConfigurable(configurableId, true) }
}

/** Gives the rows of a plug-in's actions on save (extension point com.intellij.actionOnSaveInfoProvider). */
abstract class ActionOnSaveInfoProvider {
  abstract fun getActionOnSaveInfos(context: ActionOnSaveContext): Collection<ActionOnSaveInfo>
}

class ActionOnSaveComment private constructor(val text: String, val isWarning: Boolean) {
  companion object {
    @JvmStatic fun info(text: String): ActionOnSaveComment = ActionOnSaveComment(text, false)
    @JvmStatic fun warning(text: String): ActionOnSaveComment = ActionOnSaveComment(text, true)
  }
}
