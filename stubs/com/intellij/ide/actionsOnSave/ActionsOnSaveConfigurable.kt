// Stand-in for the platform's Actions on Save settings page: a link to it, beside a plug-in's run-on-save check box.
package com.intellij.ide.actionsOnSave

import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.ui.components.ActionLink

object ActionsOnSaveConfigurable {
  const val CONFIGURABLE_ID: String = "actions.on.save"

  @JvmStatic
  fun createGoToActionsOnSavePageLink(): ActionLink =
    ActionLink("Configure all actions on save...") { ShowSettingsUtil.getInstance().showSettingsDialog(null, CONFIGURABLE_ID) }
}
