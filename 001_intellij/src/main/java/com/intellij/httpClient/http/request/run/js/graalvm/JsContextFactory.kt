/*
 * Builds a common JS context from the handler's raw GraalVM context and the thread pool given to
 * the factory.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.js.HttpClientCommonJsContext
import org.graalvm.polyglot.Context
import java.util.concurrent.ThreadPoolExecutor

class JsContextFactory(
  private val executor: ThreadPoolExecutor,
  private val handler: HttpClientGraalVmJsHandler
) {

  fun create(): HttpClientCommonJsContext<Context> {
    // Fails with IllegalStateException when the handler returns no raw context.
    return HttpClientCommonJsContext(handler.rawJsContext() ?: error("Can't create context"), executor)
  }
}
