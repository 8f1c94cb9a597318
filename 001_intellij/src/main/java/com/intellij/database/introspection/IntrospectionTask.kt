package com.intellij.database.introspection

/**
 * One unit of introspection work; the tasks of a run are done in the order of [taskTypeOrder].
 */
sealed class IntrospectionTask {
  /** The database the task works in, or null when it spans all of them. */
  abstract val databaseName: String?

  abstract val databaseDisplayName: String

  /**
   * The values shown are: scope 3, refresh 4, list schemas 5, schemas 7, regular 8, server objects
   * 9.
   */
  abstract val taskTypeOrder: Byte

  /** A short name of the task for the diagnostic sections. */
  open val name: String get() = javaClass.simpleName
}
