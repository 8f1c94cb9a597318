package com.intellij.database.view

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project
import java.awt.Color

/** The colours the user gives data sources, shown behind their rows. */
object DatabaseColorManager {
  /**
   * The colour of the data source, or none. The data source editor that sets one is not in the repository, so no
   * data source has one yet.
   */
  @JvmStatic
  fun getColor(project: Project, dataSource: LocalDataSource?): Color? = null
}
