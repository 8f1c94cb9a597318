package com.intellij.database.console.client

import com.intellij.database.console.session.DatabaseSession
import com.intellij.openapi.vfs.VirtualFile

/** A client of a session that works for a file, e.g. a console's. */
open class DatabaseSessionClientWithFile(session: DatabaseSession, val file: VirtualFile) : DatabaseSessionClient(session)
