/*
 * A toggle action for the session owner that reads and writes the host setting that lets the
 * backend tracker create change lists for guest changes.
 */
package com.intellij.cwm.plugin.vcs

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.vcs.changes.ChangeListManager

class ToggleCreateChangeListForGuestChanges : ToggleAction() {
  override fun getActionUpdateThread() = ActionUpdateThread.EDT

  override fun update(e: AnActionEvent) {
    super.update(e)

    val project = e.project
    // Shown and enabled only for the owner of an open project whose change lists are enabled, so
    // guests never see the toggle.
    e.presentation.isEnabledAndVisible = project != null &&
                                         ClientSessionsUtil.getCurrentSession(project).isOwner &&
                                         ChangeListManager.getInstance(project).areChangeListsEnabled();
  }

  override fun isSelected(e: AnActionEvent): Boolean {
    return HostVcsAppSettings.getInstance().createChangeListsForGuestChanges
  }

  /**
   * Writes the same setting that isSelected reads, so the checked state follows the stored value.
   */
  override fun setSelected(e: AnActionEvent, state: Boolean) {
    HostVcsAppSettings.getInstance().createChangeListsForGuestChanges = state
  }
}
