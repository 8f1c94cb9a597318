package com.intellij.database.view

import com.intellij.database.model.DasDataSource
import com.intellij.database.view.structure.DvTreeNodeRank
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.util.containers.JBIterable
import java.util.EnumSet

/** What the Database Explorer's selection holds, read from an action's data context. */
object DatabaseContextFun {
  // The keys that DatabaseView declares as DATABASE_RELATED_DATA_SOURCES and DATABASE_NODE_RANKS.
  internal val RELATED_DATA_SOURCES: DataKey<Array<DataSourceNode>> = DataKey.create("DATABASE_RELATED_DATA_SOURCES")
  /**
   * A DataKey matches by its name, so these strings must stay equal to DatabaseView's. Without a
   * selection, getSelectedDataSources gives an empty iterable, not null.
   */
  private val NODE_RANKS: DataKey<EnumSet<DvTreeNodeRank>> = DataKey.create("DATABASE_NODE_RANKS")

  /** The ranks of the selected nodes; empty without a selection. */
  @JvmStatic
  fun getSelectedTreeNodeRanks(dataContext: DataContext): EnumSet<DvTreeNodeRank> =
    NODE_RANKS.getData(dataContext) ?: EnumSet.noneOf(DvTreeNodeRank::class.java)

  /** The data sources of the selected nodes. */
  @JvmStatic
  fun getSelectedDataSources(dataContext: DataContext): JBIterable<DasDataSource> =
    JBIterable.of(*RELATED_DATA_SOURCES.getData(dataContext).orEmpty()).map { it.rawDataSource }
}
