package com.intellij.database.console.session

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.openapi.util.Disposer
import com.intellij.util.ThrowableConsumer

object SessionsUtil {
  /** Closes the session's connection and forgets the session. */
  @JvmStatic
  fun close(session: DatabaseSession) {
    // Removed from the list first; the factories still hold the session, but replace it on the
    // next request once it is closed.
    DatabaseSessionManager.getProjectSessions(session.project).sessions.remove(session)
    Disposer.dispose(session)
  }

  /** The operation as a function of the connection. */
  @JvmStatic
  fun consumer(op: ThrowableConsumer<DatabaseConnection, Exception>): (DatabaseConnection) -> Unit = { op.consume(it) }
}
