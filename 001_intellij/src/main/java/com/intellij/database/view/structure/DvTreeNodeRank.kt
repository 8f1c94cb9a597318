package com.intellij.database.view.structure

/** The rank of a node of the Database Explorer tree: TL_ROOT is a data source at the top level. */
enum class DvTreeNodeRank {
  /**
   * This is the only rank, so a selection without data sources gives an empty set.
   */
  TL_ROOT,
}
