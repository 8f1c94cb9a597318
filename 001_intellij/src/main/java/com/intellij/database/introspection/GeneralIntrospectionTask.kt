package com.intellij.database.introspection

import org.jetbrains.annotations.ApiStatus

/**
 * General Introspection is a full introspection of the database.
 */
@ApiStatus.Experimental
@ApiStatus.Internal
internal class GeneralIntrospectionTask : IndefiniteIntrospectionTask() {
  /**
   * Sorts before fragment tasks, which return 12.
   */
  override val taskTypeOrder: Byte get() = 2

  /**
   * Fixed label, since a full introspection has no counts or names to report.
   */
  override fun toString(): String = "General Introspection"
}
