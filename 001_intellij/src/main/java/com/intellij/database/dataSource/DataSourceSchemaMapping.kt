package com.intellij.database.dataSource

import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.util.TreePattern
import com.intellij.database.util.TreePatternFun

object DataSourceSchemaMapping {
  /** True when the introspection scope takes in the namespace. */
  @JvmStatic
  fun matches(scope: TreePattern, namespace: BasicNamespace): Boolean = TreePatternFun.contains(scope, namespace)
}
