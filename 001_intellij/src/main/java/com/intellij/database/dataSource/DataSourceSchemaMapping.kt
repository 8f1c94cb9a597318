package com.intellij.database.dataSource

import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.util.TreePattern
import com.intellij.database.util.TreePatternFun

/**
 * Maps a data source's introspection scope onto namespaces. An empty scope is read as
 * DEFAULT_SCOPE, never as "nothing".
 */
object DataSourceSchemaMapping {
  /** What the introspectors read of a data source with no scope set: the current schema of the current database. */
  @JvmField
  val DEFAULT_SCOPE: TreePattern = TreePattern(listOf(TreePattern.Entry("@", listOf("@"))))

  /** True when the introspection scope takes in the namespace. */
  @JvmStatic
  fun matches(scope: TreePattern, namespace: BasicNamespace): Boolean = TreePatternFun.contains(scope, namespace)

  /** True when the data source's introspection reads the namespace: its scope, or the default one, takes it in. */
  @JvmStatic
  fun isIntrospected(dataSource: LocalDataSource, namespace: BasicNamespace): Boolean =
    matches(dataSource.introspectionScope.takeIf { it.isNotEmpty() } ?: DEFAULT_SCOPE, namespace)
}
