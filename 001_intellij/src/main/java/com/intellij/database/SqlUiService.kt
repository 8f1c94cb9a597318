package com.intellij.database

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/** What the database tools show of the SQL tools' UI: here, the progress of background work. */
@Service
open class SqlUiService {
  open suspend fun <T> withBackgroundProgress(project: Project, title: String, action: suspend CoroutineScope.() -> T): T =
    com.intellij.platform.ide.progress.withBackgroundProgress(project, title, action = action)

  companion object {
    @JvmStatic
    fun getInstance(): SqlUiService = ApplicationManager.getApplication().service<SqlUiService>()
  }
}
