/*
 * Holds the linter notification group, looked up by name once, when the object is first loaded.
 */
package com.intellij.lang.javascript.linter

import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager

object JSLinterUtil {
  @JvmField
  val NOTIFICATION_GROUP: NotificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("JavaScript Linters")
}
