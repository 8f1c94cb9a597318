package com.intellij.database.run.session

/** The view of a session's or client's log in the Services tool window. */
interface LogView<T>
