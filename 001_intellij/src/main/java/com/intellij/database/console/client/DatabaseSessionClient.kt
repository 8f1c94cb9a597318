package com.intellij.database.console.client

import com.intellij.database.console.session.DatabaseSession
import com.intellij.database.datagrid.DataRequest

/** One user of a session: its requests run on the session's connection. */
open class DatabaseSessionClient(val session: DatabaseSession) : DataRequest.OwnerEx
