/*
 * Wraps the handler's printStdout as a function object, passing each string through unchanged.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

internal class ResponseHandlerPrintStdoutFunction(private val receiver: HttpClientGraalVmJsResponseHandler) : Function1<String, Unit> {

  override fun invoke(text: String) {
    receiver.printStdout(text)
  }
}
