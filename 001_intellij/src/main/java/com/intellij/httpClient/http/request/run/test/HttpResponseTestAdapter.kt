/*
 * Sends HTTP client output into a test-runner console by passing text to the run's process
 * handler. Plain text goes out on the stream that matches its console content type. Test steps
 * become service messages on stdout, which the test framework parses into its tree.
 * delayedIfNeeded returns a wrapper that only enqueues the same four calls, so they reach this
 * adapter later, when the queued Runnables run.
 */
package com.intellij.httpClient.http.request.run.test

import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.testframework.sm.ServiceMessageBuilder
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler
import com.intellij.httpClient.http.request.run.console.HttpResponseOutputAdapter
import com.intellij.openapi.diagnostic.Logger
import java.util.function.Consumer

/**
 * Prints a run's output to its test console through the run's process: a step (`printStart`/`printEnd`) is a test, the
 * text printed meanwhile its output.
 */
class HttpResponseTestAdapter(private val handler: HttpClientRequestProcessHandler, val viewInfo: HttpClientTestViewInfo)
  : HttpResponseOutputAdapter(viewInfo.console) {
  /**
   * Error output and system output keep their own streams; every other content type, including
   * normal output, is sent as stdout.
   */
  override fun print(text: String, contentType: ConsoleViewContentType) =
    handler.notifyTextAvailable(text, when (contentType) {
      ConsoleViewContentType.ERROR_OUTPUT -> ProcessOutputTypes.STDERR
      ConsoleViewContentType.SYSTEM_OUTPUT -> ProcessOutputTypes.SYSTEM
      else -> ProcessOutputTypes.STDOUT
    })

  override fun printStart(name: String) = printMessage(ServiceMessageBuilder.testStarted(name))

  /**
   * The elapsed time is passed on as the duration attribute; the authorization log, for example,
   * always passes 0.
   */
  override fun printEnd(name: String, time: Long) = printMessage(ServiceMessageBuilder.testFinished(name).addAttribute("duration", time.toString()))

  /**
   * A null message becomes an empty string, so the message attribute is always present.
   */
  override fun printFailed(name: String, message: String?) = printMessage(ServiceMessageBuilder.testFailed(name).addAttribute("message", message.orEmpty()))

  /**
   * The trailing newline matters because service messages are recognized one output line at a
   * time.
   */
  fun printMessage(message: ServiceMessageBuilder) = handler.notifyTextAvailable("$message\n", ProcessOutputTypes.STDOUT)

  /** Output of the response handler waits in [queue] until the request ends, so it follows the response in the request's suite. */
  override fun delayedIfNeeded(queue: Consumer<Runnable>): HttpResponseOutputAdapter = object : HttpResponseOutputAdapter(console) {
    // Each call is wrapped in a Runnable; nothing reaches the process handler until that Runnable
    // is run.
    override fun print(text: String, contentType: ConsoleViewContentType) = queue.accept { this@HttpResponseTestAdapter.print(text, contentType) }

    override fun printStart(name: String) = queue.accept { this@HttpResponseTestAdapter.printStart(name) }

    override fun printEnd(name: String, time: Long) = queue.accept { this@HttpResponseTestAdapter.printEnd(name, time) }

    override fun printFailed(name: String, message: String?) = queue.accept { this@HttpResponseTestAdapter.printFailed(name, message) }
  }

  companion object {
    @JvmField
    val LOG: Logger = Logger.getInstance(HttpResponseTestAdapter::class.java)
  }
}
