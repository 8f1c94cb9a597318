package com.intellij.httpClient.http.request.run.console

/** Where a script's run and its output are shown: a console tab of the request's run. */
interface HttpClientOutputPrinter {
  /** A named step, e.g. the pre-request handler, begins. */
  fun printStart(name: String)

  fun printEnd(name: String, time: Long)

  fun print(text: String, type: TextType)

  enum class TextType { NORMAL_OUTPUT, JSON_OUTPUT, ERROR_OUTPUT }
}
