package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.DBIntrospectionOptions

object BaseIntrospectionFunctions {
  /** Introspection without the source text of views and routines. */
  @JvmField
  val DEFAULT_OPTIONS: DBIntrospectionOptions = DBIntrospectionOptions(DBIntrospectionOptions.SourceLoading.NO_SOURCES)
}
