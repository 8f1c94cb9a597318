/*
 * Detects data source configurations in project modules and tells the user about them.
 * scanForNewConfigurations runs each applicable DataSourceDetector over every module into one
 * shared DataSourceRegistry. It stops at the first sign of a new data source.
 * notifyNewDataSourcesDetected then posts a suggestion notification whose actions start an import
 * or silence the suggestion for the project.
 */
@file:JvmName("DatabaseConfigStartupActivityKt")

package com.intellij.database.autoconfig

import com.intellij.database.DatabaseBundle.message
import com.intellij.database.DatabaseNotifications
import com.intellij.database.actions.ImportDataSourceAction
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project

internal fun scanForNewConfigurations(project: Project): Boolean {
  // A disposed project yields no modules, so the scan returns false without creating a registry or
  // asking any detector.
  val modules = if (project.isDisposed) Module.EMPTY_ARRAY else ModuleManager.getInstance(project).modules
  if (modules.isEmpty()) {
    return false
  }
  val registry = DataSourceRegistry(project)
  for (detector in DataSourceDetector.EP_NAME.extensionList) {
    if (!detector.isApplicable(project)) {
      continue
    }
    modules.forEach { module ->
      ProgressManager.checkCanceled()
      detector.collectDataSources(module, registry.builder, false)
      // The registry accumulates across detectors and modules, so this check can pass on a later
      // module because of data collected earlier, and the first hit ends the whole scan.
      if (registry.dataSources.isNotEmpty() && registry.newDataSources.isNotEmpty()) {
        return true
      }
    }
  }
  return false
}

internal fun notifyNewDataSourcesDetected(project: Project) {
  if (!project.isOpen) return

  DatabaseNotifications.DATABASE_DETECTION_GROUP
    .createNotification(message("data.sources.detected"), message("data.sources.detected.content"), NotificationType.INFORMATION)
    .addAction(NotificationAction.create(message("data.sources.detected.configure"), "data.sources.detected.configure") { _, notification ->
      if (ImportDataSourceAction.doImportAction(project, true)) {
        // The notification expires only when the import reports success. Otherwise it stays open
        // for another attempt.
        notification.expire()
      }
    })
    .addAction(NotificationAction.create(message("data.sources.detected.do.not.suggest.again"), "data.sources.detected.do.not.suggest.again") { _, notification ->
      notification.setDoNotAskFor(project)
      // The opt-out for this project is recorded before the notification is expired.
      notification.expire()
    })
    .setSuggestionType(true)
    .setDisplayId("DatabaseConfigFileWatcher.found")
    .notify(project)
}
