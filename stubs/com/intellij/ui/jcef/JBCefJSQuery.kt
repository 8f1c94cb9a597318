// Stand-in for the platform's JavaScript-to-IDE query of an embedded browser: the handlers a page's calls reach, and
// the script that makes such a call.
package com.intellij.ui.jcef

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class JBCefJSQuery private constructor(val funcName: String) {
  class Response(val response: String?)

  private val handlers = CopyOnWriteArrayList<(String) -> Response?>()

  fun addHandler(handler: (String) -> Response?) { handlers.add(handler) }

  fun removeHandler(handler: (String) -> Response?) { handlers.remove(handler) }

  /** The script that sends the value of the page's variable [queryResult] to the handlers. */
  fun inject(queryResult: String?): String = "window.$funcName({request: '' + $queryResult});"

  /** A call from the page: each handler in turn, until one answers. */
  fun query(request: String): Response? = handlers.firstNotNullOfOrNull { it(request) }

  companion object {
    private val count = AtomicInteger()

    @JvmStatic
    fun create(browser: JBCefBrowser): JBCefJSQuery =
      JBCefJSQuery("cefQuery_${count.incrementAndGet()}").also { browser.jsQueries[it.funcName] = it }
  }
}
