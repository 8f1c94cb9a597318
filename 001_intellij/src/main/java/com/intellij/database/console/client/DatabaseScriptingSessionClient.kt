package com.intellij.database.console.client

import com.intellij.database.console.session.DatabaseSession
import com.intellij.openapi.vfs.VirtualFile

/** The client of a session that runs the statements of a script file, e.g. a console's. */
open class DatabaseScriptingSessionClient(session: DatabaseSession, file: VirtualFile) : DatabaseSessionClientWithFile(session, file)
