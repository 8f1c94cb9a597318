package com.intellij.database.run.session

import com.intellij.ui.content.Content

/** The view of a session's or client's log in the Services tool window. */
interface LogView<T> {
  /** The title of the console the view shows. */
  var consoleTitle: String

  /** The tab of the view. */
  val content: Content
}
