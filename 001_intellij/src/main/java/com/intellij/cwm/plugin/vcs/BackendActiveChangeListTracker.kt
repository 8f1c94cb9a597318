/*
 * Resolves the active change list id, and when none is set in a guest session, creates and returns
 * a change list for the calling client if the host setting allows it.
 */
package com.intellij.cwm.plugin.vcs

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.impl.ActiveChangeListTrackerImpl
import com.intellij.util.application

class BackendActiveChangeListTracker(project: Project) : ActiveChangeListTrackerImpl(project) {
  override fun getActiveChangeListId(): String? {
    val id = super.getActiveChangeListId()
    if (id != null) return id

    // set automatically
    if (ClientSessionsUtil.getCurrentSession(application).isOwner) return null
    if (!HostVcsAppSettings.getInstance().createChangeListsForGuestChanges) return null

    // The new list is keyed by the current client's id rather than by the session owner.
    val clientId = ClientId.current
    val changeListManager = BackendChangeListManager.getInstance(project)
    // If the manager creates no list, the id stays null.
    return changeListManager.createChangeListFor(clientId)?.id
  }
}
