package com.intellij.database.view

import com.intellij.database.model.DasDataSource

/** The explorer tree's node of a data source. */
interface DataSourceNode {
  val rawDataSource: DasDataSource
}
