/*
 * Turns the diagnostic monitor's start and stop events of a data source into information
 * notifications in the owning project. It is a project service, so each project has its own
 * context. A notifier is made per data source name.
 */
package com.intellij.database.dataSource

import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospectionContext.DiagnosticNotificationEventType
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.nio.file.Path

/** The introspection context of a project's data sources: notifications go to the project. */
@Service(Service.Level.PROJECT)
class RegularIntrospectionContext(private val project: Project) : DBIntrospectionContext {
  override fun getProject(): Project = project

  /**
   * Any event type other than DIAGNOSTIC_STARTED is reported as "stopped". The data source name
   * and file are fixed into the notifier's text.
   */
  override fun getUserNotifier(dataSourceName: String): DBIntrospectionContext.UserNotifier =
    DBIntrospectionContext.UserNotifier { eventType, file ->
      val what = if (eventType == DiagnosticNotificationEventType.DIAGNOSTIC_STARTED) "started" else "stopped"
      NotificationGroupManager.getInstance().getNotificationGroup("Database diagnostic monitor")
        .createNotification("Diagnostic monitor $what for $dataSourceName: $file", NotificationType.INFORMATION)
        .notify(project)
    }
}
