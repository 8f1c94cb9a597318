package com.intellij.httpClient.http.request.run.test

import com.intellij.execution.testframework.sm.ServiceMessageBuilder
import com.intellij.httpClient.http.request.run.console.HttpResponseOutputAdapter

/** The suites and test states of a test console, printed as service messages of the run's output. */
object HttpClientTestUtil {
  /** A suite of [testsCount] tests starts; its [locationHint] leads to its source. */
  @JvmStatic
  @JvmOverloads
  fun printSuiteStart(printer: HttpResponseOutputAdapter, name: String, testsCount: Int, locationHint: String? = null) {
    val message = ServiceMessageBuilder.testSuiteStarted(name)
    locationHint?.let { message.addAttribute("locationHint", it) }
    print(printer, message)
    // Sent as a separate `testCount` message right after the suite starts.
    print(printer, ServiceMessageBuilder("testCount").addAttribute("count", testsCount.toString()))
  }

  @JvmStatic
  fun printSuiteEnd(printer: HttpResponseOutputAdapter, name: String) = print(printer, ServiceMessageBuilder.testSuiteFinished(name))

  /**
   * A null message is sent as an empty attribute.
   */
  @JvmStatic
  fun printTestIgnored(printer: HttpResponseOutputAdapter, name: String, message: String?) =
    print(printer, ServiceMessageBuilder.testIgnored(name).addAttribute("message", message.orEmpty()))

  /**
   * Each service message ends its own line, since the output is read line by line.
   */
  private fun print(printer: HttpResponseOutputAdapter, message: ServiceMessageBuilder) = printer.print("$message\n")
}
