package com.intellij.database.model.properties

/**
 * How deeply the objects of a schema are loaded: L1 names only, L2 with their details, L3 with
 * sources as well.
 */
enum class Level {
  /**
   * level comes from the entry order, so inserting or reordering entries renumbers them.
   */
  L1, L2, L3;

  /** 1, 2 or 3. */
  val level: Int get() = ordinal + 1
}
