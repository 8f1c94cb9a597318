package com.intellij.database.dataSource

import com.intellij.database.util.LoaderContext
import com.intellij.database.util.ObjectPath
import com.intellij.openapi.project.Project

object DataSourceUiUtil {
  /** The context that loads the object at [path] of the data source, or the whole data source for no path. */
  @JvmStatic
  fun preparePathBasedLoaderContext(project: Project, dataSource: LocalDataSource, path: ObjectPath?): LoaderContext =
    LoaderContext(project, dataSource, listOfNotNull(path))
}
