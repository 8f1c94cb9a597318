/*
 * Builds the following notices in their own group: a request to follow is either acted on at once
 * or shown with an accept action that runs the caller's callback, while a retarget notice only
 * informs.
 */
package com.intellij.cwm.plugin.common.users

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel

/** The notifications about following that a user is shown. */
object UserNotifications {
  /**
   * This group differs from the one in CommonNotifications, so following notices are grouped apart
   * from the other collaboration notices.
   */
  const val GROUP_ID: String = "Code With Me following"

  /** Asks whether to follow [user], who asked for it; a forced request is followed at once. */
  fun askForFollowOtherUser(project: Project, user: RdUserModel, force: Boolean, startFollowing: () -> Unit) {
    if (force) {
      startFollowing()
      return
    }
    Notification(GROUP_ID, CodeWithMeCommonBundle.message("cwm.following.request", user.name), NotificationType.INFORMATION)
      .addAction(NotificationAction.create(CodeWithMeCommonBundle.message("cwm.following.accept"), "cwm.following.accept") { _, notification ->
        startFollowing()
        // The notice expires after the accept, so it is no longer offered once following has
        // started.
        notification.expire()
      })
      .notify(project)
  }

  /**
   * Only tells the user that following moved from one user to another; it has no action.
   */
  fun showFollowingRetargetNotification(project: Project, fromUser: RdUserModel, toUser: RdUserModel) =
    Notification(GROUP_ID, CodeWithMeCommonBundle.message("cwm.following.retarget", fromUser.name, toUser.name),
                 NotificationType.INFORMATION).notify(project)
}
