package com.intellij.javascript.nodejs.interpreter

import com.intellij.notification.Notification
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager

/** The notification shown now, if any: it shows until it is hidden or expires. */
internal class NotificationInfo {
  @Volatile
  private var notification: Notification? = null

  /**
   * False when nothing is bound, and also when the bound notification has expired, even if
   * something else expired it.
   */
  fun isShowing(): Boolean = notification?.isExpired == false

  fun bindTo(notification: Notification) {
    this.notification = notification
  }

  fun hide() {
    // Expired before being dropped, so the shown balloon closes. Calling this a second time does
    // nothing.
    notification?.expire()
    notification = null
  }
}

/** The group of notifications about the project's Node.js interpreter. */
internal fun getNotificationGroup(): NotificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("Node.js Interpreter")
