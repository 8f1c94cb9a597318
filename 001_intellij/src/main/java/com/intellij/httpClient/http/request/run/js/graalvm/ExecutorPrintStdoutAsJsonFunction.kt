/*
 * Wraps the executor's printStdoutAsJson as a function object, passing each string through
 * unchanged.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

internal class ExecutorPrintStdoutAsJsonFunction(private val receiver: HttpClientGraalVmExecutor) : Function1<String, Unit> {

  override fun invoke(text: String) {
    receiver.printStdoutAsJson(text)
  }
}
