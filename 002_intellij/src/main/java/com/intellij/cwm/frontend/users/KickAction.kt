/*
 * Builds an action titled with the user's name from the bundle; performing it asks the host
 * session to kick that user by the client id value of their user id.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.thinclient.unattendedHost.HostControlSession

/** Asks the unattended host, through its control session, to let [user] go. */
internal fun createKickAction(session: HostControlSession, user: RdUserModel): AnAction =
  object : AnAction(CodeWithMeCommonBundle.message("cwm.user.kick", user.name)) {
    override fun actionPerformed(e: AnActionEvent) = session.kick(user.userId.clientIdValue)
  }
