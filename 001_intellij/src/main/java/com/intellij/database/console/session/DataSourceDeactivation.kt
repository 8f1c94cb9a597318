package com.intellij.database.console.session

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import java.util.concurrent.Future

/**
 * Closes the data source's sessions in the background, so the connections opened afterwards take its changed settings;
 * its session factories stay and make new sessions when asked.
 */
fun deactivateDataSourceAsync(project: Project, dataSource: LocalDataSource): Future<*> =
  ApplicationManager.getApplication().executeOnPooledThread {
    // filter copies the matching sessions first; close then also drops each from the project's
    // session list.
    DatabaseSessionManager.getProjectSessions(project).sessions.filter { it.target == dataSource }.forEach(SessionsUtil::close)
  }
