package com.intellij.database.datagrid

import com.intellij.execution.ui.ConsoleViewContentType

object DataAuditors {
  /** Prints the messages of a run: [print] and [error] end the line, [rawPrint] does not. */
  abstract class PrintingAdapter {
    abstract fun rawPrint(text: String, contentType: ConsoleViewContentType)

    /**
     * The only place a line end is added; print and error both go through here.
     */
    fun println(text: String, contentType: ConsoleViewContentType) = rawPrint(text + "\n", contentType)

    fun print(text: String) = println(text, ConsoleViewContentType.NORMAL_OUTPUT)

    fun error(message: String) = println(message, ConsoleViewContentType.ERROR_OUTPUT)

    /**
     * A throwable without a message is shown by its toString, class name included.
     */
    fun error(e: Throwable) = error(e.message ?: e.toString())
  }
}
