package com.intellij.httpClient.http.request.run.console

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler
import com.intellij.httpClient.http.request.run.test.HttpClientTestViewInfo
import com.intellij.httpClient.http.request.run.test.HttpResponseTestAdapter
import com.intellij.openapi.application.runReadAction
import java.util.function.Consumer

/** Prints a run's output to its console: requests, steps (`[name]` ... `[name: time ms]`), script output and responses. */
open class HttpResponseOutputAdapter(val console: ConsoleView) : HttpClientOutputPrinter {
  fun print(text: String) = print(text, ConsoleViewContentType.NORMAL_OUTPUT)

  open fun print(text: String, contentType: ConsoleViewContentType) = console.print(text, contentType)

  override fun print(text: String, type: HttpClientOutputPrinter.TextType) =
    print(if (text.endsWith("\n")) text else text + "\n",
          if (type == HttpClientOutputPrinter.TextType.ERROR_OUTPUT) ConsoleViewContentType.ERROR_OUTPUT else ConsoleViewContentType.NORMAL_OUTPUT)

  override fun printStart(name: String) = print("[$name]\n", ConsoleViewContentType.SYSTEM_OUTPUT)

  override fun printEnd(name: String, time: Long) = print("[$name: $time ms]\n", ConsoleViewContentType.SYSTEM_OUTPUT)

  /** The printer to use for output that must wait for the request's end: here none does, so this one. */
  open fun delayedIfNeeded(queue: Consumer<Runnable>): HttpResponseOutputAdapter = this

  /** The request line as it is sent: its method and URL with the run's variables. */
  fun addRequestBlock(request: HttpRunRequestInfo) {
    val url = runReadAction { request.requestPointer.element?.let { it.getHttpUrl(request.variableSubstitutor) + queryOf(it, request) } }
    print("${request.requestMethod} $url\n", ConsoleViewContentType.USER_INPUT)
  }

  private fun queryOf(element: com.intellij.ws.http.request.psi.HttpRequest, request: HttpRunRequestInfo): String =
    element.getRequestTarget()?.getQuery()?.getQueryParameterList().orEmpty()
      .joinToString("&") { it.getKey(request.variableSubstitutor) + "=" + it.getValue(request.variableSubstitutor).orEmpty() }
      .let { if (it.isEmpty()) "" else "?$it" }

  companion object {
    /** A printer of a test console: steps are tests of the run [handler]'s output. */
    @JvmStatic
    fun createTest(handler: HttpClientRequestProcessHandler, viewInfo: HttpClientTestViewInfo): HttpResponseOutputAdapter =
      HttpResponseTestAdapter(handler, viewInfo)
  }
}
