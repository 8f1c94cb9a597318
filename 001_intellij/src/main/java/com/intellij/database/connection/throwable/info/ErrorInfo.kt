package com.intellij.database.connection.throwable.info

import com.intellij.database.view.ui.DatabaseConfigEditor
import com.intellij.openapi.project.Project

/** An error of a connection or a query as the user is told of it, with the fixes offered for it. */
class ErrorInfo(val message: String, val fixes: List<Fix> = emptyList()) {
  /** A fix of the error; it may change the data source's settings in the open settings editor. */
  abstract class Fix(val name: String) {
    /**
     * [editor] may be null, and a fix must then work without it.
     */
    abstract fun apply(project: Project, editor: DatabaseConfigEditor?)
  }
}
