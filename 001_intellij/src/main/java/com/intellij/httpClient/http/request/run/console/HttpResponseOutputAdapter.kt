package com.intellij.httpClient.http.request.run.console

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.httpClient.execution.impl.HttpRequestHandlerHelper
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler
import com.intellij.httpClient.http.request.run.test.HttpClientTestViewInfo
import com.intellij.httpClient.http.request.run.test.HttpResponseTestAdapter
import java.util.function.Consumer

/** Prints a run's output to its console: requests, steps (`[name]` ... `[name: time ms]`), script output and responses. */
open class HttpResponseOutputAdapter(val console: ConsoleView) : HttpClientOutputPrinter {
  fun print(text: String) = print(text, ConsoleViewContentType.NORMAL_OUTPUT)

  /**
   * Open: every other print of this class ends here.
   */
  open fun print(text: String, contentType: ConsoleViewContentType) = console.print(text, contentType)

  /**
   * A line break is added only when missing, so each call is one line. Errors are shown in error
   * color; anything else, JSON included, as normal output.
   */
  override fun print(text: String, type: HttpClientOutputPrinter.TextType) =
    print(if (text.endsWith("\n")) text else text + "\n",
          if (type == HttpClientOutputPrinter.TextType.ERROR_OUTPUT) ConsoleViewContentType.ERROR_OUTPUT else ConsoleViewContentType.NORMAL_OUTPUT)

  override fun printStart(name: String) = print("[$name]\n", ConsoleViewContentType.SYSTEM_OUTPUT)

  override fun printEnd(name: String, time: Long) = print("[$name: $time ms]\n", ConsoleViewContentType.SYSTEM_OUTPUT)

  /** A failed step is marked so, as a test console marks its test, before its message. */
  override fun printFailed(name: String, message: String?) {
    // The marker comes before the message, so the message shows under its step.
    print("[$name: FAILED]\n", ConsoleViewContentType.SYSTEM_OUTPUT)
    super.printFailed(name, message)
  }

  /** The printer to use for output that must wait for the request's end: here none does, so this one. */
  open fun delayedIfNeeded(queue: Consumer<Runnable>): HttpResponseOutputAdapter = this

  /** The request line as it is sent: its method and URL with the run's variables (none when it can't be converted: its error follows). */
  fun addRequestBlock(request: HttpRunRequestInfo) {
    // A successful conversion is kept in the run info, so the URL printed is the one sent, dynamic
    // variables included. On failure the request line is left out.
    val sent = try { request.toRestClientRequest() } catch (e: Exception) { return }
    print("${request.requestMethod} ${HttpRequestHandlerHelper.getFullUri(sent.getURL(), sent)}\n", ConsoleViewContentType.USER_INPUT)
  }

  companion object {
    /** A printer of a test console: steps are tests of the run [handler]'s output. */
    @JvmStatic
    fun createTest(handler: HttpClientRequestProcessHandler, viewInfo: HttpClientTestViewInfo): HttpResponseOutputAdapter =
      HttpResponseTestAdapter(handler, viewInfo)
  }
}
