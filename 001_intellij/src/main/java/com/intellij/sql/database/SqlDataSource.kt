package com.intellij.sql.database

import com.intellij.database.model.DasDataSource
import com.intellij.openapi.project.Project

/** A data source whose model comes from SQL files of the project rather than from a database. */
abstract class SqlDataSource(val project: Project) : DasDataSource {
  /** Reads the model from the files again. */
  abstract fun sync()
}
