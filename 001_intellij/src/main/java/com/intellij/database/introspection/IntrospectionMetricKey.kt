package com.intellij.database.introspection

/** A named stage of introspection whose time is measured. */
open class IntrospectionMetricKey(@JvmField val code: String) {
  /**
   * Without an equals override, two keys with one code are still different keys.
   */
  override fun toString(): String = code
}
