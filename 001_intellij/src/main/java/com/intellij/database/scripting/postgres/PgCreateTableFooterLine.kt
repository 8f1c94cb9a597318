/*
 * Turns an optional footer text into that text plus a newline, or into an empty string when null.
 */
package com.intellij.database.scripting.postgres

internal object PgCreateTableFooterLine: (String?) -> String {
  override fun invoke(value: String?) = if (value == null) "" else "" + value +"\n"
}
