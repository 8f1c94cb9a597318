package com.intellij.cwm.plugin.common

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType

/** The notifications that host and guest show, under their display ids. */
object CommonNotifications {
  const val GROUP_ID: String = "Code With Me"

  enum class DisplayId(val value: String) {
    ACCEPT_DECLINE("cwm.accept.decline"),
  }

  /**
   * The display id tells apart the kinds of notification within the one group.
   */
  fun createNotification(displayId: String, title: String, content: String, type: NotificationType = NotificationType.INFORMATION): Notification =
    Notification(GROUP_ID, title, content, type).setDisplayId(displayId)
}
