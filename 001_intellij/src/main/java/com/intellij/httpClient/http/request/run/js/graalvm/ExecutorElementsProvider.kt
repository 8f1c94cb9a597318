/*
 * Gives guest scripts the parts of one HTTP request by forwarding to the wrapped
 * HttpClientRequestElementsProvider: raw and substituted body and URL, the method, headers, and
 * lookups for environment and session variables, iteration and template values. The value fields
 * are read once, when the object is built, while the lookup methods ask the provider on every
 * call. Headers come from the executor's proxyHeaders as a ProxyObject.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import org.graalvm.polyglot.proxy.ProxyObject

@Suppress("unused")
internal class ExecutorElementsProvider(private val requestElementsProvider: HttpClientRequestElementsProvider,
                                        executor: HttpClientGraalVmExecutor) {

  /**
   * These values are read at construction, so they show the provider's state at that moment, not
   * any later change.
   */
  val rawBody = requestElementsProvider.rawBody
  val substitutedBody = requestElementsProvider.substitutedBody
  val rawUrl = requestElementsProvider.rawUrl
  val substitutedUrl = requestElementsProvider.substitutedUrl
  val method = requestElementsProvider.method

  /**
   * Built once per instance by the executor, so every script read of headers gets this same proxy.
   */
  val headers: ProxyObject = executor.proxyHeaders(requestElementsProvider)

  fun getEnvironmentVariable(name: String): String? = requestElementsProvider.getEnvironmentVariable(name)

  fun getSessionVariable(name: String): Any? = requestElementsProvider.getSessionVariable(name)

  fun iteration(): Int? = requestElementsProvider.iteration()

  fun templateValue(number: Int): Any? = requestElementsProvider.templateValue(number)
}
