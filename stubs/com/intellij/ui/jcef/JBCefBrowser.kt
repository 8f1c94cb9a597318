// Stand-in for the platform's embedded browser (JCEF, not on Maven Central): renders nothing, fetches a page by GET.
// Redirects are followed and the handlers hear of each navigation, the load's end or its error; the view shows the
// address as a link to the desktop's browser.
package com.intellij.ui.jcef

import com.intellij.ide.BrowserUtil
import com.intellij.ui.components.ActionLink
import java.awt.BorderLayout
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JPanel
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefRequestHandler
import org.cef.network.CefRequest

class JBCefClient {
  internal val requestHandlers = CopyOnWriteArrayList<CefRequestHandler>()
  internal val loadHandlers = CopyOnWriteArrayList<CefLoadHandler>()
  internal val lifeSpanHandlers = CopyOnWriteArrayList<org.cef.handler.CefLifeSpanHandler>()

  fun addRequestHandler(handler: CefRequestHandler, browser: CefBrowser): JBCefClient = apply { requestHandlers.add(handler) }
  fun removeRequestHandler(handler: CefRequestHandler, browser: CefBrowser) { requestHandlers.remove(handler) }
  fun addLoadHandler(handler: CefLoadHandler, browser: CefBrowser): JBCefClient = apply { loadHandlers.add(handler) }
  fun removeLoadHandler(handler: CefLoadHandler, browser: CefBrowser) { loadHandlers.remove(handler) }
  fun addLifeSpanHandler(handler: org.cef.handler.CefLifeSpanHandler, browser: CefBrowser): JBCefClient = apply { lifeSpanHandlers.add(handler) }
  fun removeLifeSpanHandler(handler: org.cef.handler.CefLifeSpanHandler, browser: CefBrowser) { lifeSpanHandlers.remove(handler) }
}

class JBCefBrowser : com.intellij.openapi.Disposable {
  val jbCefClient: JBCefClient = JBCefClient()

  /** The addresses asked for and redirected to, in order. */
  val history: MutableList<String> = CopyOnWriteArrayList()

  /** The scripts the page was asked to run, in order (nothing runs them). */
  val executedScripts: MutableList<String> = CopyOnWriteArrayList()

  /** The queries made for this browser, by the name of the page's function (`window.<name>`) that reaches them. */
  val jsQueries: MutableMap<String, JBCefJSQuery> = java.util.concurrent.ConcurrentHashMap()

  /**
   * Only the pending load is stopped; the platform's browser also disposes its native browser and
   * its client.
   */
  override fun dispose() {
    cefBrowser.stopLoad()
  }

  private val link = ActionLink("") { BrowserUtil.browse(cefBrowser.url) }

  val component: JComponent = JPanel(BorderLayout()).apply { add(link, BorderLayout.CENTER) }

  val cefBrowser: CefBrowser = object : CefBrowser {
    @Volatile private var current = ""
    @Volatile private var loading: Thread? = null

    override fun getURL(): String = current

    override fun executeJavaScript(code: String, url: String, line: Int) {
      executedScripts.add(code)
    }

    override fun loadURL(url: String) {
      stopLoad()
      println("Browser: $url")
      loading = Thread { load(url) }.apply { isDaemon = true; start() }
    }

    override fun stopLoad() {
      loading?.interrupt()
    }

    private fun load(start: String) {
      var url = start
      var redirect = false
      // After 20 addresses the load stops with no end or error reported, where a real browser
      // reports an error.
      repeat(20) {
        if (Thread.currentThread().isInterrupted) return
        current = url
        history.add(url)
        link.text = url
        val frame = CefFrame(url, true)
        val type = if (redirect) CefRequest.TransitionType.TT_SERVER_REDIRECT else CefRequest.TransitionType.TT_EXPLICIT
        if (jbCefClient.requestHandlers.any { it.onBeforeBrowse(this, frame, CefRequest(url, type), false, redirect) }) return
        jbCefClient.loadHandlers.forEach { it.onLoadStart(this, frame, type) }
        val status = try {
          (URI(url).toURL().openConnection() as HttpURLConnection).run {
            instanceFollowRedirects = false
            responseCode.also { code -> getHeaderField("Location")?.takeIf { code in 300..399 }?.let { url = URI(url).resolve(it).toString() } }
          }
        }
        catch (e: IOException) {
          jbCefClient.loadHandlers.forEach { it.onLoadError(this, frame, CefLoadHandler.ErrorCode.ERR_FAILED, e.toString(), url) }
          return
        }
        if (status !in 300..399 || url == frame.url) {
          jbCefClient.loadHandlers.forEach { it.onLoadEnd(this, frame, status) }
          return
        }
        redirect = true
      }
    }
  }

  fun loadURL(url: String) = cefBrowser.loadURL(url)
}
