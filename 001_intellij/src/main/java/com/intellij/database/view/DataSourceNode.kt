package com.intellij.database.view

import com.intellij.database.model.DasDataSource
import com.intellij.database.model.basic.BasicNode

/** The explorer tree's node of a data source. */
interface DataSourceNode : BasicNode {
  /**
   * Selections are mapped to data sources through this.
   */
  val rawDataSource: DasDataSource
}
