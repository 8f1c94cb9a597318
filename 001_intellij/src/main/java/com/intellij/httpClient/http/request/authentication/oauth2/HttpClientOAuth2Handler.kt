package com.intellij.httpClient.http.request.authentication.oauth2

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.intellij.httpClient.converters.RequestBuilder
import com.intellij.httpClient.execution.auth.HttpClientAuthData
import com.intellij.httpClient.execution.auth.HttpRequestAuthCredentials
import com.intellij.httpClient.execution.auth.HttpRequestAuthScope
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.authentication.AuthFlowError
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.authentication.formUrlencodedBody
import com.intellij.httpClient.http.request.environment.auth.AuthConfiguration
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment
import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo
import com.intellij.httpClient.http.request.environment.auth.oauth2.ClientAuthentication
import com.intellij.httpClient.http.request.environment.auth.oauth2.CustomParameter
import com.intellij.httpClient.http.request.environment.auth.oauth2.GrantType
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.jcef.JBCefBrowser
import java.awt.BorderLayout
import java.awt.Component
import java.io.IOException
import java.util.UUID
import javax.swing.JComponent
import javax.swing.JPanel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.cef.callback.CefAuthCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefLoadHandlerAdapter
import org.cef.handler.CefRequestHandler
import org.cef.handler.CefRequestHandlerAdapter

/**
 * Acquires OAuth 2.0 tokens for the auth configurations of an environment and stores them there, where
 * `{{$auth.token("id")}}` finds them. Client-credentials and password grants are sent at once; the authorization-code
 * and implicit grants take the code or token from the redirect of the authorization page in the embedded browser; the
 * device grant (RFC 8628) opens the verification page, with the user code beside it, and polls the token endpoint
 * meanwhile.
 */
class HttpClientOAuth2Handler(val project: Project?) {
  /** The embedded browser of the interactive flows; one flow at a time holds [browserLock]. */
  val browser: JBCefBrowser by lazy { JBCefBrowser() }

  /**
   * The browser is shared by every flow of this handler, so only the holder of this lock may load
   * pages or add handlers.
   */
  internal val browserLock = Mutex()

  /** Acquires a token for the environment's configuration [id] and stores it in the environment. */
  suspend fun acquireAndStoreToken(environment: HttpAuthAwareEnvironment, id: String, scope: LoggingScope = LoggingScope())
    : PartialResult.ConcreteResult<HttpClientStoredAuthInfo.OAuth2, AuthFlowError> {
    // A configuration of another kind, or a failed lookup, ends the flow with an error logged in
    // the scope.
    val config = when (val result = environment.getConfig(id)) {
      is PartialResult.Success -> (result.value as? AuthConfiguration.OAuth2)?.config
                                  ?: return PartialResult.Error(scope.authErrorWithLog("'$id' is not an OAuth 2.0 configuration"))
      is PartialResult.Error -> return PartialResult.Error(scope.authErrorWithLog(result.error))
    }
    return acquireToken(config, scope).map { TokenToStoredAuthInfo(it) }.also {
      // Only a success is stored; a failed flow leaves the stored token as it was.
      if (it is PartialResult.Success) environment.storeAuth(id, it.value)
    }
  }

  suspend fun acquireToken(config: OAuth2Config, scope: LoggingScope): PartialResult.ConcreteResult<TokenResponse, AuthFlowError> = coroutineScope {
    val tokenUrl = config.tokenUrl
    // The implicit grant takes its token from the authorization page's redirect: it makes no token request, so it needs
    // no token URL and authenticates no client.
    val implicit = config.grantType == GrantType.Implicit
    if (tokenUrl == null && !implicit) {
      return@coroutineScope PartialResult.Error(scope.authErrorWithLog("The configuration has no token URL"))
    }
    // A secret is required unless the client authenticates with NONE; the implicit grant sends
    // none.
    if (config.clientSecret == null && config.clientAuthMethod != ClientAuthentication.NONE && !implicit) {
      return@coroutineScope PartialResult.Error(scope.authErrorWithLog("The configuration has no client secret"))
    }
    val raw = try {
      // Past the checks above, only the implicit grant can lack a token URL, so the `!!` below
      // holds. The first two grants return a raw response that is parsed below; the others build
      // their own result.
      when (val grantType = config.grantType) {
        is GrantType.ClientCredentials -> ClientCredentialsTokenRequest(scope, tokenUrl!!, config, config, config).acquireToken()
        is GrantType.UsernamePassword -> acquireRawResponse(scope, tokenUrl!!, config, grantType)
        is GrantType.DeviceAuthorization -> return@coroutineScope acquireDeviceToken(config, grantType, scope)
        GrantType.AuthorizationCode -> return@coroutineScope acquireTokenInBrowser(config, false, scope)
        GrantType.Implicit -> return@coroutineScope acquireTokenInBrowser(config, true, scope)
      }
    }
    catch (e: UnsupportedResponseTypeException) {
      // The token endpoint answered with a body that cannot be read as text.
      return@coroutineScope PartialResult.Error(scope.authErrorWithLog("Unsupported token response type: ${e.mimeType}"))
    }
    parseTokenResponse(raw, scope)
  }

  private fun parseTokenResponse(raw: RawResponse, scope: LoggingScope): PartialResult.ConcreteResult<TokenResponse, AuthFlowError> =
    try {
      // Any 2xx status counts as a token response. Anything else is read as an OAuth error body.
      if (raw.statusCode in 200..299) {
        // Unknown fields are ignored (see mapper), so extra fields from a provider don't fail the
        // parse.
        val token = mapper.readValue<TokenResponse>(raw.body.content)
        scope.log(AuthFlowLogEntry.Response.TokenReceived(token.tokenType, token.expiresIn))
        PartialResult.Success(token)
      }
      else {
        PartialResult.Error(DeviceAuthorizationErrorMapper(scope)(mapper.readValue<ErrorResponse>(raw.body.content)))
      }
    }
    catch (e: Exception) {
      // Any exception lands here, including a non-2xx body that isn't an error object; the status
      // code is kept in the message.
      PartialResult.Error(scope.authErrorWithLog("Cannot read the token response (${raw.statusCode}): ${e.message}"))
    }

  /**
   * The authorization-code and implicit grants: the authorization page opens in the embedded browser until the server
   * redirects to the configuration's redirect URL with the code (then exchanged for the token) or, [implicit], the token.
   */
  private suspend fun acquireTokenInBrowser(config: OAuth2Config, implicit: Boolean, scope: LoggingScope)
    : PartialResult.ConcreteResult<TokenResponse, AuthFlowError> {
    val authUrl = config.authUrl ?: return PartialResult.Error(scope.authErrorWithLog("The configuration has no authorization URL"))
    val redirectUrl = config.redirectUrl ?: return PartialResult.Error(scope.authErrorWithLog("The configuration has no redirect URL"))
    // A fresh random value for each flow. The redirect must bring it back unchanged (checked
    // below).
    val state = UUID.randomUUID().toString()
    val query = formUrlencodedBody(buildList {
      add("response_type" to if (implicit) "token" else "code")
      add("client_id" to config.clientId)
      add("redirect_uri" to redirectUrl)
      config.scope?.let { add("scope" to it) }
      add("state" to state)
      // Only custom parameters with AUTH usage go to the authorization page.
      config.customParameters.filter { it.usage.satisfies(CustomParameter.Usage.AUTH) }.forEach { add(it.name to it.value) }
    })
    // The value says whether the parameter is a secret: code and tokens are hidden in a shown log.
    val wanted = listOf("state", "error", "error_description", "token_type", "expires_in").associateWith { false } +
                 listOf("code", "access_token", "id_token").associateWith { true }
    val acquired = when (val result = scope.acquireParametersFromBrowser(authUrl, authUrl + (if ('?' in authUrl) "&" else "?") + query,
                                                                         wanted, { JPanel() }, implicit, redirectUrl)) {
      is PartialResult.Success -> result.value
      is PartialResult.Error -> return PartialResult.Error(result.error)
    }
    // An error in the redirect ends the flow before the state is checked.
    acquired["error"]?.let { return PartialResult.Error(DeviceAuthorizationErrorMapper(scope)(ErrorResponse(it, acquired["error_description"]))) }
    // A missing state fails as well, since null never equals the value sent.
    if (acquired["state"] != state) return PartialResult.Error(scope.authErrorWithLog("The authorization response's state is not the one sent"))
    if (implicit) {
      val token = acquired["access_token"] ?: return PartialResult.Error(scope.authErrorWithLog("The authorization response has no token"))
      // An expires_in that isn't a number becomes null.
      return PartialResult.Success(TokenResponse(token, acquired["token_type"], acquired["expires_in"]?.toLongOrNull(), idToken = acquired["id_token"]))
    }
    val code = acquired["code"] ?: return PartialResult.Error(scope.authErrorWithLog("The authorization response has no code"))
    val tokenUrl = config.tokenUrl ?: return PartialResult.Error(scope.authErrorWithLog("The configuration has no token URL"))
    val raw = scope.acquireTokenFromEndpoint(tokenUrl, config) { parameters ->
      parameters += listOf("grant_type" to "authorization_code", "code" to code, "redirect_uri" to redirectUrl)
      // TOKEN-usage custom parameters come after the standard ones.
      config.customParameters.filter { it.usage.satisfies(CustomParameter.Usage.TOKEN) }.forEach { parameters += it.name to it.value }
    }
    return parseTokenResponse(raw, scope)
  }

  /** Asks the device authorization endpoint for a user code, then browses to the verification page while polling for the token. */
  private suspend fun acquireDeviceToken(config: OAuth2Config, info: GrantType.DeviceAuthorization, scope: LoggingScope)
    : PartialResult.ConcreteResult<TokenResponse, AuthFlowError> = coroutineScope {
    val url = config.deviceAuthUrl
              ?: return@coroutineScope PartialResult.Error(scope.authErrorWithLog("The configuration has no device authorization URL"))
    // Taken before the request, so the expiry counts from before the code was issued and can only
    // come early.
    val start = System.currentTimeMillis()
    val raw = sendDeviceAuthorizationFormRequest(scope, url, config, config)
    val authResponse = try {
      // A non-2xx body is read as an OAuth error. An unreadable body, JSON errors included, falls
      // to the catch as an IOException.
      if (raw.statusCode !in 200..299) {
        return@coroutineScope PartialResult.Error(DeviceAuthorizationErrorMapper(scope)(mapper.readValue<ErrorResponse>(raw.body.content)))
      }
      mapper.readValue<DeviceAuthorizationResponse>(raw.body.content)
    }
    catch (e: IOException) {
      return@coroutineScope PartialResult.Error(scope.authErrorWithLog("Cannot read the device authorization response (${raw.statusCode}): ${e.message}"))
    }
    // Browsing and polling run as children of this scope.
    awaitDeviceTokenPolling(this@HttpClientOAuth2Handler, info, authResponse, scope, config, start)
  }

  /** Opens the verification page with the user code beside it; returns when the browser is closed. */
  internal suspend fun browseDeviceVerification(scope: LoggingScope, verificationUri: String, authResponse: DeviceAuthorizationResponse) {
    openBrowserForDeviceAuthorization(this, scope, verificationUri, authResponse)
  }

  /** Polls for the token (once the browser is closed, if [info] says so); the browser is closed when polling ends. */
  internal suspend fun pollDeviceToken(info: GrantType.DeviceAuthorization, browsingJob: Job, scope: LoggingScope, authInfo: OAuth2Config,
                                       authResponse: DeviceAuthorizationResponse, start: Long)
    : PartialResult.ConcreteResult<TokenResponse, AuthFlowError> =
    try {
      pollForTokenAfterBrowsing(this, info, browsingJob, scope, authInfo, authResponse, start)
    }
    finally {
      // Cancelled in finally, so the browser closes on a token, an error or a cancellation alike.
      browsingJob.cancel()
    }

  /**
   * Asks the token endpoint for the device's token every `interval` seconds (five more after each `slow_down`) while the
   * authorization is pending, until a token or another error comes, or the device code expires ([start] + `expires_in`).
   */
  internal suspend fun pollForTokenResponse(scope: LoggingScope, authInfo: OAuth2Config, info: GrantType.DeviceAuthorization,
                                            authResponse: DeviceAuthorizationResponse, start: Long)
    : PartialResult.ConcreteResult<TokenResponse, AuthFlowError> = coroutineScope {
    val tokenUrl = authInfo.tokenUrl ?: return@coroutineScope PartialResult.Error(scope.authErrorWithLog("The configuration has no token URL"))
    // In seconds. With 5 and one slow_down, the waits are 5 s, then 10 s for every later poll.
    var interval = authResponse.interval
    var result: PartialResult.ConcreteResult<TokenResponse, AuthFlowError>? = null
    while (result == null) {
      // There is a wait before the first poll too.
      delay(interval * 1000)
      // Checked after the wait and before sending. With expires_in 600, no request is sent once
      // 600 s have passed since start.
      if (System.currentTimeMillis() - start > authResponse.expiresIn * 1000) {
        result = PartialResult.Error(scope.authErrorWithLog("The device code expired before the authorization was granted"))
        break
      }
      val raw = sendClientFormRequest(scope, tokenUrl, authInfo, {
        add("grant_type" to DEVICE_CODE_GRANT_TYPE)
        add("device_code" to authResponse.deviceCode)
      }, authInfo)
      // A 2xx whose body isn't a token still ends polling, with the parse error.
      if (raw.statusCode in 200..299) {
        result = parseTokenResponse(raw, scope)
        break
      }
      val error = try {
        mapper.readValue<ErrorResponse>(raw.body.content)
      }
      catch (e: IOException) {
        result = PartialResult.Error(scope.authErrorWithLog("Cannot read the token response (${raw.statusCode}): ${e.message}"))
        break
      }
      // Only authorization_pending and slow_down keep polling; any other error code ends it.
      when (error.error) {
        "authorization_pending" -> scope.log(error.asLogEntry())
        "slow_down" -> {
          scope.log(error.asLogEntry())
          interval += 5
        }
        else -> result = PartialResult.Error(DeviceAuthorizationErrorMapper(scope)(error))
      }
    }
    // The loop only leaves with a result set.
    result!!
  }

  /**
   * Opens [authorizationUrlFull] in the embedded browser and follows its navigation until a redirect (to
   * [expectedRedirectUrl], if given) brings the [parameters] (name to whether it is a secret) in its query, or in its
   * fragment if [allowImplicit]; with no parameters asked for, until the browser is closed. The browser is shown, with
   * [usageTextLazy] below it, once a page has loaded or failed, or after a delay; servers that ask for a password get one
   * through a prompt.
   */
  internal suspend fun LoggingScope.acquireParametersFromBrowser(
    authorizationUrl: String?,
    authorizationUrlFull: String,
    parameters: Map<String, Boolean>,
    usageTextLazy: () -> Component,
    allowImplicit: Boolean,
    expectedRedirectUrl: String? = null,
  ): PartialResult.ConcreteResult<Map<String, String>, AuthFlowError> {
    // Locked before the try: a flow cancelled while waiting here never runs the cleanup of a
    // session it didn't open. A second flow waits here while another holds the browser.
    browserLock.lock()
    // Unlimited, so sends from the browser's handler threads never suspend or drop an event.
    val browsingFlow = Channel<BrowsingEvent>(Channel.UNLIMITED)
    // "#" reads the fragment, where the implicit grant's token comes. Redirects are only handled
    // when some parameter is asked for.
    val listener = BrowsingListener(browsingFlow, expectedRedirectUrl, if (allowImplicit) "#" else "?", parameters, this,
                                    handleRedirects = parameters.isNotEmpty())
    val browserDialog = Ref.ObjectRef<DialogWrapper?>()
    val promptDialog = Ref.ObjectRef<PasswordDialog?>()
    // Handlers go on before loadURL, so the first redirect is already watched.
    browser.jbCefClient.addRequestHandler(listener, browser.cefBrowser)
    browser.jbCefClient.addLoadHandler(listener, browser.cefBrowser)
    try {
      return coroutineScope {
        // Shows the browser even if no page ever reports loaded or failed.
        launch { requestShowingBrowserAfterDelay(browsingFlow) }
        LOG.debug("Browsing to ${authorizationUrl ?: authorizationUrlFull}")
        browser.loadURL(authorizationUrlFull)
        var shown = false
        var result: PartialResult.ConcreteResult<Map<String, String>, AuthFlowError>? = null
        while (result == null) {
          when (val event = browsingFlow.receive()) {
            is BrowsingEvent.ParametersAcquired -> result = PartialResult.Success(event.parameters)
            is BrowsingEvent.BrowserClosed -> result = PartialResult.Error(authErrorWithLog(RestClientBundle.message("http.client.auth.browser.closed.error")))
            // Shown once, on whichever of these comes first.
            BrowsingEvent.PageLoaded, BrowsingEvent.PageLoadingError, BrowsingEvent.RequestShowingBrowser -> if (!shown) {
              shown = true
              // Dialogs are Swing, so they open on the EDT.
              launch(Dispatchers.EDT) { showBrowser(browserDialog, usageTextLazy, browsingFlow) }
            }
            is BrowsingEvent.AuthenticationPrompt -> launch(Dispatchers.EDT) { showPasswordPrompt(event, browserDialog, promptDialog, browsingFlow) }
            is BrowsingEvent.PasswordPromptClosed -> {
              // The cast expects the closed prompt's event to be the AuthenticationPrompt it
              // answers.
              val callback = (event.event as BrowsingEvent.AuthenticationPrompt).callback
              // No credentials cancels the server's request for a password, so the callback is
              // always answered.
              event.credentials?.let { callback.Continue(it.username, it.password) } ?: callback.cancel()
            }
            BrowsingEvent.StartLoading, BrowsingEvent.EndLoading -> {}
          }
        }
        // Stops the delay timer and the dialog coroutines; coroutineScope would otherwise wait for
        // them before returning.
        coroutineContext.cancelChildren()
        result
      }
    }
    finally {
      // NonCancellable, so handlers, dialogs and channel are cleaned up even when the flow is
      // cancelled.
      withContext(NonCancellable) { closeBrowsingSession(browsingFlow, listener, browserDialog, promptDialog) }
    }
  }

  /** Closes the password prompt and the browser dialog of a flow, if they are open. */
  internal fun closeBrowserDialogs(browserDialog: Ref.ObjectRef<DialogWrapper?>, promptDialog: Ref.ObjectRef<PasswordDialog?>) {
    // The prompt first, then the browser dialog; either may never have been opened.
    promptDialog.element?.close(DialogWrapper.CANCEL_EXIT_CODE)
    browserDialog.element?.close(DialogWrapper.CANCEL_EXIT_CODE)
  }

  /** The user code of the device flow, with a link that copies it. */
  internal fun createUserCodePanel(userCode: String): Component = panel {
    row(RestClientBundle.message("http.client.auth.device.user.code.label")) {
      val code = label(userCode)
      link(RestClientBundle.message("http.client.auth.device.user.code.copy")) { UserCodeCopyAction(userCode)(code.component) }
    }
  }

  /** What the embedded browser reports during a flow, and the flow's dialogs' answers. */
  sealed class BrowsingEvent {
    object StartLoading : BrowsingEvent()
    object EndLoading : BrowsingEvent()
    object PageLoaded : BrowsingEvent()
    object PageLoadingError : BrowsingEvent()
    object RequestShowingBrowser : BrowsingEvent()
    /**
     * The callback must get exactly one answer, Continue or cancel.
     */
    data class AuthenticationPrompt(val host: String, val callback: CefAuthCallback) : BrowsingEvent()
    data class PasswordPromptClosed(val event: BrowsingEvent, val credentials: Credentials?) : BrowsingEvent()
    data class ParametersAcquired(val parameters: Map<String, String>) : BrowsingEvent()
    data class BrowserClosed(val isOk: Boolean) : BrowsingEvent()
  }

  data class Credentials(val username: String, val password: String)

  /** The request and load handler that watches the browser during one flow. */
  interface OAuth2CefBrowsingListener : CefRequestHandler, CefLoadHandler

  /** The browser with the flow's panel below it. */
  inner class BrowserDialog(private val bottomPanel: () -> Component) : DialogWrapper(project, false) {
    init {
      title = RestClientBundle.message("http.client.auth.browser.title")
      // Called after the title, since init() builds the dialog.
      init()
    }

    override fun createCenterPanel(): JComponent = JPanel(BorderLayout()).apply {
      // The same browser component is placed in each flow's dialog.
      add(browser.component, BorderLayout.CENTER)
      add(bottomPanel(), BorderLayout.SOUTH)
    }
  }

  /** Asks for the user name and password that a page's server ([host]) wants. */
  inner class PasswordDialog(host: String, parent: Component?) : DialogWrapper(project, false) {
    /**
     * Filled in by the panel builder.
     */
    var username: String = ""
    var password: String = ""

    init {
      title = host
      init()
    }

    override fun createCenterPanel(): JComponent = panel { PasswordDialogPanelBuilder(this@PasswordDialog)(this) }
  }

  /** A text response of the authorization server. */
  data class RawResponse(val body: CommonClientResponseBody.Text, val mimeType: String, val statusCode: Int)

  /**
   * Keeps the mime type for the message the user sees.
   */
  class UnsupportedResponseTypeException(val mimeType: String) : Exception("Unsupported response type $mimeType")

  companion object {
    @JvmField
    val LOG: Logger = Logger.getInstance(HttpClientOAuth2Handler::class.java)

    private const val DEVICE_CODE_GRANT_TYPE = "urn:ietf:params:oauth:grant-type:device_code"

    /**
     * Unknown fields are skipped instead of failing the parse.
     */
    private val mapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  }
}

/** The browser's handlers with their default answers. */
internal class RequestHandlerDelegate : CefRequestHandlerAdapter()

internal class LoadHandlerDelegate : CefLoadHandlerAdapter()

/**
 * The client-credentials token request: the client authenticates as [authInfo] says; the values, with the variables
 * substituted, come from the last configuration given.
 */
internal fun clientCredentialsRequestFunction(url: String, authInfo: OAuth2Config?, authInfoInlined: OAuth2Config?,
                                              authInfoInlined2: OAuth2Config?): RequestBuilder.() -> Unit {
  /**
   * The last non-null configuration gives the values: authInfoInlined2, then authInfoInlined, then
   * authInfo.
   */
  val config = authInfoInlined2 ?: authInfoInlined ?: authInfo ?: error("No OAuth 2.0 configuration")
  /**
   * The authentication method comes from authInfo whenever it is given, even when the values come
   * from an inlined configuration.
   */
  val clientAuthMethod = (authInfo ?: config).clientAuthMethod
  return {
    withMethod("POST")
    val parameters = buildList {
      add("grant_type" to "client_credentials")
      // With BASIC, the client id goes in the header instead.
      if (clientAuthMethod != ClientAuthentication.BASIC) add("client_id" to config.clientId)
      // With IN_BODY, the secret is a form parameter; a null secret throws here.
      if (clientAuthMethod == ClientAuthentication.IN_BODY) add("client_secret" to config.clientSecret!!)
      config.scope?.let { add("scope" to it) }
      config.customParameters.filter { it.usage.satisfies(CustomParameter.Usage.TOKEN) }.forEach { add(it.name to it.value) }
    }
    withTextToSend(formUrlencodedBody(parameters))
    withHeader("Content-Type", "application/x-www-form-urlencoded")
    withUrl(url)
    // BASIC sends the client id and secret as Basic credentials rather than in the body.
    if (clientAuthMethod == ClientAuthentication.BASIC) {
      withAuthData(HttpClientAuthData(HttpRequestAuthScope("Basic"), HttpRequestAuthCredentials.UsernamePassword(config.clientId, config.clientSecret!!)))
    }
  }
}
