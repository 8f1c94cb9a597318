/*
 * Turns embedded-browser callbacks from an OAuth2 login page into BrowsingEvent values on a
 * channel, and writes log entries for the auth flow. Request and load callbacks that need no
 * special handling are forwarded unchanged to two delegate objects. onBeforeBrowse checks each
 * navigation, and when it qualifies as the expected redirect it pulls out the declared parameters,
 * sends them and sets redirectHandled. onLoadError reads that flag so a failure after the
 * parameters were captured is not reported as an error. Events go out with trySend, which never
 * suspends the browser callback; if the channel cannot accept an event, that event is dropped.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.authentication.ReferencedSecret
import com.intellij.httpClient.http.request.authentication.oauth2.HttpClientOAuth2Handler.BrowsingEvent
import com.intellij.httpClient.http.request.authentication.oauth2.HttpClientOAuth2Handler.OAuth2CefBrowsingListener
import com.intellij.httpClient.http.request.authentication.parseParametersAfter
import com.intellij.openapi.diagnostic.debug
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.SendChannel
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefAuthCallback
import org.cef.callback.CefCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefRequestHandler
import org.cef.handler.CefResourceRequestHandler
import org.cef.misc.BoolRef
import org.cef.network.CefRequest
import org.cef.security.CefSSLInfo

internal class BrowsingListener(
  private val browsingFlow: SendChannel<BrowsingEvent>,
  private val expectedRedirectUrl: String?,
  private val lookAtParametersAfter: String,
  private val parametersDefinition: Map<String, Boolean>,
  private val loggingScope: LoggingScope,
  private val handleRedirects: Boolean,
) : OAuth2CefBrowsingListener, CefRequestHandler, CefLoadHandler {
  private val requestHandlerDelegate = RequestHandlerDelegate()
  private val loadHandlerDelegate = LoadHandlerDelegate()

  /**
   * Set to true only in onBeforeBrowse, once parameters have been sent, and never reset.
   * onLoadError reads it to suppress error reporting.
   */
  private val redirectHandled = AtomicBoolean(false)

  override fun getResourceRequestHandler(
    browser: CefBrowser?,
    frame: CefFrame?,
    request: CefRequest?,
    isNavigation: Boolean,
    isDownload: Boolean,
    requestInitiator: String?,
    disableDefaultHandling: BoolRef?,
  ): CefResourceRequestHandler? = requestHandlerDelegate.getResourceRequestHandler(
    browser, frame, request, isNavigation, isDownload, requestInitiator, disableDefaultHandling
  )

  override fun onCertificateError(
    browser: CefBrowser?,
    cert_error: CefLoadHandler.ErrorCode?,
    request_url: String?,
    sslInfo: CefSSLInfo?,
    callback: CefCallback?,
  ): Boolean = requestHandlerDelegate.onCertificateError(
    browser, cert_error, request_url, sslInfo, callback
  )

  override fun onOpenURLFromTab(
    browser: CefBrowser?,
    frame: CefFrame?,
    target_url: String?,
    user_gesture: Boolean,
  ): Boolean = requestHandlerDelegate.onOpenURLFromTab(
    browser, frame, target_url, user_gesture
  )

  override fun onRenderProcessTerminated(browser: CefBrowser?, status: CefRequestHandler.TerminationStatus?): Unit =
    requestHandlerDelegate.onRenderProcessTerminated(browser, status)

  override fun onLoadStart(browser: CefBrowser?, frame: CefFrame?, transitionType: CefRequest.TransitionType?): Unit =
    loadHandlerDelegate.onLoadStart(browser, frame, transitionType)

  override fun onLoadingStateChange(browser: CefBrowser?, isLoading: Boolean, canGoBack: Boolean, canGoForward: Boolean): Unit =
    loadHandlerDelegate.onLoadingStateChange(browser, isLoading, canGoBack, canGoForward)

  override fun getAuthCredentials(
    browser: CefBrowser?,
    origin_url: String,
    isProxy: Boolean,
    host: String,
    port: Int,
    realm: String,
    scheme: String,
    callback: CefAuthCallback,
  ): Boolean {
    // Returning true tells CEF the request stays pending until the callback is continued or
    // cancelled. That decision is left to whoever receives the AuthenticationPrompt event.
    browsingFlow.trySend(BrowsingEvent.AuthenticationPrompt(host, callback))
    return true
  }

  override fun onBeforeBrowse(browser1: CefBrowser, frame: CefFrame, request: CefRequest, user_gesture: Boolean, is_redirect: Boolean): Boolean {
    // Only the main frame signals StartLoading. Navigations in subframes still go through the
    // redirect check below.
    if (frame.isMain) {
      browsingFlow.trySend(BrowsingEvent.StartLoading)
    }
    val redirectUrl = request.url
    if (HttpClientOAuth2Handler.LOG.isDebugEnabled) {
      HttpClientOAuth2Handler.LOG.debug(
        "redirect=$is_redirect && type=${request.transitionType} && ${
          request.transitionType.isRedirect
        } && url=${redirectUrl}"
      )
    }
    // Parameters are gathered only for navigations that shouldCheckRedirect accepts; every other
    // navigation is just logged as page loading.
    if (shouldCheckRedirect(is_redirect, request.transitionType, redirectUrl, expectedRedirectUrl)) {
      val parsedParameters = LinkedHashMap<String, String>()
      // Only names declared in parametersDefinition are kept, in the order they were parsed.
      // Example: the definition {code=true, state=false} with parsed pairs code=abc, state=xyz and
      // foo=1 gives {code=abc, state=xyz}.
      parseParametersAfter(redirectUrl, lookAtParametersAfter).forEach { (paramName, paramValue) ->
        if (parametersDefinition.containsKey(paramName)) {
          parsedParameters[paramName] = paramValue
        }
      }
      // If none of the declared parameters appear, nothing is sent or logged and redirectHandled
      // stays false, so browsing simply continues.
      if (parsedParameters.isNotEmpty()) {
        // Only parameters whose definition value is true are attached as ReferencedSecret. In the
        // example above, code becomes a secret and state does not.
        loggingScope.log(AuthFlowLogEntry.withSecrets(AuthFlowLogEntry.Browser.RedirectHandled(redirectUrl),
                                                      parametersDefinition.filter { it.value }
                                                        .mapNotNull { (name, _) ->
                                                          parsedParameters[name]?.let {
                                                            ReferencedSecret(name, it)
                                                          }
                                                        }
        ))
        browsingFlow.trySend(BrowsingEvent.ParametersAcquired(parsedParameters))
        redirectHandled.set(true)
      }
    }
    else {
      loggingScope.log(AuthFlowLogEntry.Browser.PageLoading(is_redirect, request.url))
    }
    // Returning false lets CEF go ahead with the navigation, even after the parameters have been
    // captured.
    return false
  }

  private fun shouldCheckRedirect(
    isRedirect: Boolean,
    transitionType: CefRequest.TransitionType,
    redirectUrl: String,
    expectedRedirectUrl: String?,
  ): Boolean {
    if (!handleRedirects) {
      return false
    }
    if (isRedirect || transitionType.isRedirect) {
      return expectedRedirectUrl == null || redirectUrl.startsWith(expectedRedirectUrl)
    }
    if (transitionType == CefRequest.TransitionType.TT_LINK &&
        expectedRedirectUrl != null && redirectUrl.startsWith(expectedRedirectUrl)) {
      return true
    }
    return false
  }

  override fun onLoadError(browser: CefBrowser, frame: CefFrame, errorCode: CefLoadHandler.ErrorCode?, errorText: String?, failedUrl: String) {
    // EndLoading is still sent for the main frame, so a StartLoading from onBeforeBrowse is always
    // matched.
    if (frame.isMain) {
      browsingFlow.trySend(BrowsingEvent.EndLoading)
    }

    // After the redirect has been handled, a load failure sends neither PageLoadingError nor a
    // failure log entry.
    if (redirectHandled.get()) return

    browsingFlow.trySend(BrowsingEvent.PageLoadingError)
    loggingScope.log(AuthFlowLogEntry.Browser.PageLoadingFailed(frame.url, errorText))
    HttpClientOAuth2Handler.LOG.debug { "Page failed. URL: $failedUrl. Error: $errorText" }
  }

  override fun onLoadEnd(browser: CefBrowser?, frame: CefFrame, httpStatusCode: Int) {
    // Subframe loads produce no events, only a debug message.
    if (!frame.isMain) {
      HttpClientOAuth2Handler.LOG.debug {
        "Non-main frame loaded: $httpStatusCode ${frame.url}"
      }
      return
    }
    browsingFlow.trySend(BrowsingEvent.EndLoading)

    // Statuses from 300 to 399 and negative values fall through both branches, so they emit only
    // EndLoading. Example: 302 sends EndLoading only, while 404 sends EndLoading and then
    // PageLoaded.
    when (httpStatusCode) {
      // Success and error statuses count as a loaded page; redirect statuses are skipped
      in 1..<300, in 400..Int.MAX_VALUE -> {
        browsingFlow.trySend(BrowsingEvent.PageLoaded)
        loggingScope.log(AuthFlowLogEntry.Browser.PageLoaded(httpStatusCode, frame.url))
      }
      // A status of 0 is treated as a failed load and reported as PageLoadingError.
      0 -> {
        browsingFlow.trySend(BrowsingEvent.PageLoadingError)
        loggingScope.log(AuthFlowLogEntry.Browser.PageLoadingFailed(frame.url))
      }
    }
    HttpClientOAuth2Handler.LOG.debug { "Page loaded: Status=$httpStatusCode URL=${frame.url}" }
  }
}
