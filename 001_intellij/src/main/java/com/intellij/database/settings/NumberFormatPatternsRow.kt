/*
 * Adds a row that holds only a browser link to the Java DecimalFormat pattern documentation. The
 * link's label text comes from the bundle.
 */
package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.ui.dsl.builder.Row

internal object NumberFormatPatternsRow : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.browserLink(DatabaseBundle.message("number.format.number.patterns"), "https://docs.oracle.com/javase/7/docs/api/java/text/DecimalFormat.html")
  }
}
