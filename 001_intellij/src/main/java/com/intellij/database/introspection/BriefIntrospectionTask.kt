package com.intellij.database.introspection

/** Lists the databases and schemas only, without their objects. */
class BriefIntrospectionTask : IndefiniteIntrospectionTask() {
  /**
   * The same for every brief task. Other task types give their own numbers.
   */
  override val taskTypeOrder: Byte get() = 1

  override fun toString(): String = "Brief Introspection"
}
