package com.intellij.database.console.session

import com.intellij.database.run.session.LogView

/** The log view of one client of a session. */
abstract class DatabaseClientLogViewBase<T>(val client: T) : LogView<T>
