package com.intellij.database.util

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project

/** What a model load or sync is asked to read: the data source and the paths in it (none: all of it). */
class LoaderContext(val project: Project, val dataSource: LocalDataSource, val paths: List<ObjectPath>) {
  val errorHandler: ErrorHandler = ErrorHandler()
}
