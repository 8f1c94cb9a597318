/*
 * Completes the supplied job when the CEF browser finishes a load, whatever the frame or HTTP
 * status code.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import kotlinx.coroutines.CompletableJob
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.handler.CefLoadHandlerAdapter

class PageLoadEndHandler internal constructor(private val pageSettingJob: CompletableJob) : CefLoadHandlerAdapter() {
  override fun onLoadEnd(browser: CefBrowser?, frame: CefFrame, httpStatusCode: Int) {
    pageSettingJob.complete()
  }
}
