/*
 * Adds a row link, labelled from the IDE message bundle, that opens the SimpleDateFormat pattern
 * documentation in a browser.
 */
package com.intellij.database.settings

import com.intellij.ide.IdeBundle
import com.intellij.ui.dsl.builder.Row

internal class DateFormatLinkRow : Function1<Row, Unit> {
  override fun invoke(row: Row) {
    row.browserLink(
        IdeBundle.message("date.format.date.patterns"),
        "https://docs.oracle.com/javase/7/docs/api/java/text/SimpleDateFormat.html")
  }
}
