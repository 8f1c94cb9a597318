package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.DBIntrospectionOptions

object BaseIntrospectionFunctions {
  /** Introspection without the source text of views and routines. */
  @JvmField
  val DEFAULT_OPTIONS: DBIntrospectionOptions = com.intellij.database.introspection.DEFAULT_OPTIONS
}
