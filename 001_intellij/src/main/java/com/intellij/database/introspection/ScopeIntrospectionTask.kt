package com.intellij.database.introspection

import com.intellij.database.util.TreePattern

/** Introspects every database and schema the scope takes in. */
class ScopeIntrospectionTask(val scope: TreePattern) : IndefiniteIntrospectionTask() {
  /**
   * 3, the lowest order among the tasks here.
   */
  override val taskTypeOrder: Byte get() = 3

  override fun toString(): String = "Introspect scope $scope"
}
