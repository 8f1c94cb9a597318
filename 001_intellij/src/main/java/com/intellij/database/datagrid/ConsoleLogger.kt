/*
 * Sends each message of the adapter straight to the console, with the content type that marks
 * normal or error output.
 */
package com.intellij.database.datagrid

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType

/** Prints a run's messages into its console. */
class ConsoleLogger(private val console: ConsoleView) : DataAuditors.PrintingAdapter() {
  override fun rawPrint(text: String, contentType: ConsoleViewContentType) = console.print(text, contentType)
}
