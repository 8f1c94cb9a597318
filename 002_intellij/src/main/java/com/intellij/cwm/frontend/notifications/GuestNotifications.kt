/*
 * Holds the notification group id for guests and posts an information notification to the given
 * project, with text from the message bundle, saying that following has stopped.
 */
package com.intellij.cwm.frontend.notifications

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project

/** The notifications a guest is shown. */
object GuestNotifications {
  const val GROUP_ID: String = "Code With Me guest"

  fun showFollowingStoppedNotification(project: Project) =
    Notification(GROUP_ID, CodeWithMeCommonBundle.message("cwm.following.stopped"), NotificationType.INFORMATION).notify(project)
}
