package com.intellij.database.util

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project

/**
 * What a model load or sync is asked to read: the data source and the paths in it (none: all of it). A select-skip
 * context reads nothing from the database; the sync only applies what it has.
 */
class LoaderContext(val project: Project, val dataSource: LocalDataSource, val paths: List<ObjectPath>,
                    private val selectSkip: Boolean = false) {
  private var myErrorHandler = ErrorHandler()

  val errorHandler: ErrorHandler get() = myErrorHandler

  fun setErrorHandler(errorHandler: ErrorHandler) {
    myErrorHandler = errorHandler
  }

  /** The credentials to connect with, when the user gave some for this load only. */
  val credentialsStore: Any? get() = null

  val dbms: Dbms get() = dataSource.dbms

  val isEmpty: Boolean get() = selectSkip

  /** The number of parts to read: each path, or the whole data source. */
  fun countTasks(): Int = if (isEmpty) 0 else maxOf(1, paths.size)

  /** A context that reads what both read: all of the data source when either reads all of it. */
  fun merge(other: LoaderContext): LoaderContext = when {
    // A select-skip context adds nothing, so the other context is returned unchanged.
    isEmpty -> other
    other.isEmpty -> this
    // An empty path list means the whole data source, so it absorbs any narrower paths; new
    // contexts get a fresh error handler.
    paths.isEmpty() || other.paths.isEmpty() -> LoaderContext(project, dataSource, emptyList())
    else -> LoaderContext(project, dataSource, (paths + other.paths).distinct())
  }

  companion object {
    @JvmStatic
    fun selectSkip(project: Project, dataSource: LocalDataSource): LoaderContext? = LoaderContext(project, dataSource, emptyList(), true)
  }
}
