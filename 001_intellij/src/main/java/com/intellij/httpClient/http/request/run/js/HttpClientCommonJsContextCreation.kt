/*
 * Calls the factory once and wraps its result, with the given executor, in a context.
 */
package com.intellij.httpClient.http.request.run.js

import java.util.concurrent.ThreadPoolExecutor

fun createHttpClientCommonJsContext(factory: () -> Any, executor: ThreadPoolExecutor): HttpClientCommonJsContext<Any> {
  return HttpClientCommonJsContext(factory(), executor)
}
