/*
 * Looks up two notification groups by their registered ids once, when the object is first used,
 * and exposes them to Java as static fields.
 */
package com.intellij.database

import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager

/** The notification groups of the database tools. */
object DatabaseNotifications {
  @JvmField
  val DATABASE_DETECTION_GROUP: NotificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("Database detection")

  @JvmField
  val DATABASE_EXECUTION_GROUP: NotificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("Database execution")
}
