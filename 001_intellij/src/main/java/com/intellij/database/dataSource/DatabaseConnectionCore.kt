package com.intellij.database.dataSource

/** What a session hands its requests: a connection, as much as the session itself knows of it. */
interface DatabaseConnectionCore
