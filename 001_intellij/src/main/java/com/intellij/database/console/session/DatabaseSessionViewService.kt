/*
 * An application-level service, obtained through getInstance, whose base implementation does
 * nothing: lookups for sessions, clients and action events return null, and init, destroy and
 * listening are no-ops. An implementation registered for this class can override these members to
 * supply log views for sessions and clients, start listening through the session contributor, and
 * find the session behind an action.
 */
package com.intellij.database.console.session

import com.intellij.database.console.client.DatabaseSessionClientWithFile
import com.intellij.database.run.session.LogView
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager

open class DatabaseSessionViewService {
  open fun getViewIfAny(session: DatabaseSession): LogView<DatabaseSession>? {
    return null
  }

  // The base service has no view to return
  open fun getView(session: DatabaseSession): LogView<DatabaseSession> {
    return null!!
  }

  open fun initView(session: DatabaseSession) {}

  open fun getClientViewIfAny(client: DatabaseSessionClientWithFile): LogView<DatabaseSessionClientWithFile>? {
    return null
  }

  // The base service has no view to return
  open fun getClientView(client: DatabaseSessionClientWithFile, configurator: (DatabaseClientLogViewBase<DatabaseSessionClientWithFile>) -> Unit): DatabaseClientLogViewBase<DatabaseSessionClientWithFile> {
    return null!!
  }

  open fun destroyView(client: DatabaseSessionClientWithFile) {}

  open fun databaseSessionContributorListenSessions() {}

  open fun findDatabaseSession(e: AnActionEvent): DatabaseSession? {
    return null
  }

  companion object {
    @JvmStatic
    fun getInstance(): DatabaseSessionViewService {
      // Returns whatever implementation the application has registered for this class.
      return ApplicationManager.getApplication().getService(DatabaseSessionViewService::class.java)
    }
  }
}
