// Stand-in for the jdba library's query: its text (given, or looked up in a scriptum when first run) and the layout of its result.
package com.intellij.database.remote.jdba.sql

import com.intellij.database.remote.jdba.core.ResultLayout

class SqlQuery<T> internal constructor(private val source: () -> String, @JvmField val layout: ResultLayout<T>) {
  constructor(text: String, layout: ResultLayout<T>) : this({ text }, layout)

  val text: String get() = source()
}
