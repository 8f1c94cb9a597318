package com.intellij.database.dataSource

import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.util.LoaderContext
import com.intellij.database.view.ui.DatabaseConfigEditor
import com.intellij.database.util.ObjectPath
import com.intellij.openapi.project.Project

/**
 * A null path gives LoaderContext an empty path list, not a list holding null. A null editor is
 * passed to the fix as it is.
 */
object DataSourceUiUtil {
  /** The context that loads the object at [path] of the data source, or the whole data source for no path. */
  @JvmStatic
  fun preparePathBasedLoaderContext(project: Project, dataSource: LocalDataSource, path: ObjectPath?): LoaderContext =
    LoaderContext(project, dataSource, listOfNotNull(path))

  /** Applies a fix of a connection error, to the settings editor's data source when one is open. */
  @JvmStatic
  fun applyFix(project: Project, fix: ErrorInfo.Fix, editor: DatabaseConfigEditor?) = fix.apply(project, editor)
}
