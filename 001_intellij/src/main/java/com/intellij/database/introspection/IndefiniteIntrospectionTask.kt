/*
 * Base for tasks not tied to one database, so the database name is always null and the display
 * name is "<All>".
 */
package com.intellij.database.introspection

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@ApiStatus.Internal
sealed class IndefiniteIntrospectionTask : IntrospectionTask() {
  final override val databaseName: String?
    get() = null
  final override val databaseDisplayName: String
    get() = "<All>"
}
