package com.intellij.httpClient.http.request.run

import com.intellij.execution.ExecutionException
import com.intellij.httpClient.execution.common.CommonClientResponse
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.openapi.project.Project

/** Runs a request's response handler script on its response. */
interface HttpClientResponseHandlerExecutor {
  /**
   * Runs the script, printing its output to [handlerPrinter], then the tests it declared (`client.test`), each one a step of
   * [testPrinter], failed by a failed assertion.
   */
  @Throws(ExecutionException::class)
  suspend fun handle(project: Project, response: CommonClientResponse, handlerPrinter: HttpClientOutputPrinter?,
                     testPrinter: HttpClientOutputPrinter?, isSingle: Boolean)
}

/** A test a response handler declared. */
interface HttpClientTest {
  val name: String

  /**
   * Suspends while the test runs; a failing test surfaces as an ExecutionException.
   */
  @Throws(ExecutionException::class)
  suspend fun run()

  /** Where the test was declared, as a test-console location. */
  fun getLocationHint(): String?
}
