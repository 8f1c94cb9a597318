package com.intellij.database.introspection

/** Refreshes what executed statements changed; the introspector turns it into concrete tasks. */
class RefreshAffectedObjectsTask(val impactees: Impactees) : IndefiniteIntrospectionTask() {
  /**
   * 4: after scopes (3), before listing schemas (5).
   */
  override val taskTypeOrder: Byte get() = 4

  override fun toString(): String = "Refresh affected objects: $impactees"
}
