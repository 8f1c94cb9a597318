package com.intellij.httpClient.http.request.run.console

/** Where a script's run and its output are shown: a console tab of the request's run. */
interface HttpClientOutputPrinter {
  /** A named step, e.g. the pre-request handler, begins. */
  fun printStart(name: String)

  /**
   * The step [name] ended after [time] milliseconds.
   */
  fun printEnd(name: String, time: Long)

  fun print(text: String, type: TextType)

  /** The step [name] failed: a failed test of a test console; elsewhere its [message] is printed as an error. */
  fun printFailed(name: String, message: String?) {
    // A null message prints nothing; a message gets its own line.
    message?.let { print(it + "\n", TextType.ERROR_OUTPUT) }
  }

  enum class TextType { NORMAL_OUTPUT, JSON_OUTPUT, ERROR_OUTPUT }
}
