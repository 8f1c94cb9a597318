package com.intellij.database.console.session

import com.intellij.openapi.util.Disposer

object SessionsUtil {
  /** Closes the session's connection and forgets the session. */
  @JvmStatic
  fun close(session: DatabaseSession) {
    DatabaseSessionManager.getProjectSessions(session.project).sessions.remove(session)
    Disposer.dispose(session)
  }
}
