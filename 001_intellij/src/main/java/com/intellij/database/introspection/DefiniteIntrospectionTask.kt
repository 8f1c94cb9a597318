/*
 * Sealed base for tasks bound to one database name. "@" and "" are shown as placeholder labels
 * instead of the raw name.
 */
package com.intellij.database.introspection

sealed class DefiniteIntrospectionTask(final override val databaseName: String) : IntrospectionTask() {
  final override val databaseDisplayName: String
    get() = when (databaseName) {
      "@" -> "<The Single or Default Database>"
      "" -> "<Unspecified Database>"
      else -> databaseName
    }
}
