/*
 * Runs at project startup to keep open database console views titled after their consoles and to
 * install editor hooks. A listener on the DbPsiFacade topic is registered first, off the event
 * dispatch thread; the session, editor-factory and notification listeners are then set up on it.
 */
package com.intellij.database.editor

import com.intellij.database.console.JdbcConsole
import com.intellij.database.console.session.DatabaseSessionViewService
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.DataSourceUtil
import com.intellij.openapi.application.EDT
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DatabaseStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    blockingContext {
      configureConsole(project)
    }

    // These three set-up calls are ordinary blocking code, so they run inside blockingContext,
    // switched to the event dispatch thread.
    withContext(Dispatchers.EDT) {
      blockingContext {
        DatabaseSessionViewService.getInstance().databaseSessionContributorListenSessions()
        DatabaseEditorHelper.installEditorFactoryListener(project)
        DatabaseEditorNotifications.registerListeners(project)
      }
    }
  }

  private fun configureConsole(project: Project) {
    // The connection gets no parent disposable, so the subscription lasts as long as the project's
    // message bus.
    val connection = project.messageBus.connect()
    connection.subscribe(DbPsiFacade.TOPIC, DbPsiFacade.Listener {
      val dbFacade = DbPsiFacade.getInstance(project)
      for (console in JdbcConsole.getActiveConsoles(dbFacade.project)) {
        // Consoles without a client view, invalid consoles and consoles on an invalid data source
        // are skipped; each remaining view takes the console's display name as both its title and
        // its content name.
        val view = DatabaseSessionViewService.getInstance().getClientViewIfAny(console) ?: continue
        if (!console.isValid || !DataSourceUtil.isDataSourceValid(dbFacade, console.dataSource)) continue
        val title = console.displayName
        view.consoleTitle = title
        view.content.displayName = title
      }
    })
  }
}
