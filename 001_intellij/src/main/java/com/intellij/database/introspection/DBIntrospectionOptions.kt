package com.intellij.database.introspection

import com.intellij.database.util.TreePattern

/** What an introspection run loads besides the objects themselves, and where it looks. */
data class DBIntrospectionOptions(
  val sources: SourceLoading,
  val skipModelContentValidation: Boolean = false,
  /** Replaces the introspection scope when set and not empty. */
  val scope: TreePattern? = null,
) {
  /**
   * NO_SOURCES loads none. There is no choice that loads user sources alone.
   */
  enum class SourceLoading { NO_SOURCES, USER_AND_SYSTEM_SOURCES }
}
