package com.intellij.database.util

import com.intellij.sql.dialects.SqlLanguageDialect

object SqlDialects {
  /** The dialect of the DBMSes that have none of their own. */
  @JvmStatic
  fun getGenericDialect(): SqlLanguageDialect = GenericDialect

  /**
   * A single shared instance, so every call returns the same dialect.
   */
  private object GenericDialect : SqlLanguageDialect("GenericSQL")
}
