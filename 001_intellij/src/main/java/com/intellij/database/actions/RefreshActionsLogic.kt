package com.intellij.database.actions

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.util.DataSourceUtil
import com.intellij.database.util.ObjectPaths
import com.intellij.openapi.project.Project

/** The refreshes the explorer's actions start. */
object RefreshActionsLogic {
  /** Reads [elements] of the data source again, in full. */
  @JvmStatic
  fun refreshToComplete(project: Project, dataSource: LocalDataSource, elements: Set<BasicElement>) {
    // Elements with no object path are dropped; an empty set still hands an empty list of paths
    // on.
    DataSourceUtil.performManualSyncTask(project, dataSource, elements.mapNotNull { ObjectPaths.of(it) })
  }
}
