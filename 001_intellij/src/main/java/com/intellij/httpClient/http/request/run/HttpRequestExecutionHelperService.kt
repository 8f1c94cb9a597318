package com.intellij.httpClient.http.request.run

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceOrNull
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI
import java.security.KeyStore
import javax.net.ssl.KeyManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** What request execution takes from the running program: proxies, SSL defaults, timeouts, its version, its UI thread. */
interface HttpRequestExecutionHelperService {
  fun invokeLater(runnable: () -> Unit)

  fun productVersion(): String

  fun getProxy(uri: URI): List<Proxy>

  fun initProxy()

  /** The key managers (null: none) and the trust manager requests use when their environment names no SSL setup. */
  val defaultSslConfiguration: Pair<Array<KeyManager>?, X509TrustManager>?

  val socketTimeout: Int

  val connectionTimeout: Int

  companion object {
    @JvmStatic
    fun getInstance(): HttpRequestExecutionHelperService? = serviceOrNull()
  }
}

/** The program's own answers: the JVM's proxy selector and trust store, the application's UI queue. */
class HttpRequestExecutionHelperServiceImpl : HttpRequestExecutionHelperService {
  override fun invokeLater(runnable: () -> Unit) = ApplicationManager.getApplication().invokeLater(runnable)

  /**
   * Empty when the package manifest carries no implementation version.
   */
  override fun productVersion(): String = javaClass.`package`?.implementationVersion.orEmpty()

  /**
   * An empty list when there is no default proxy selector.
   */
  override fun getProxy(uri: URI): List<Proxy> = ProxySelector.getDefault()?.select(uri).orEmpty()

  /**
   * Nothing to set up, since getProxy reads the JVM's selector on each call.
   */
  override fun initProxy() {}

  override val defaultSslConfiguration: Pair<Array<KeyManager>?, X509TrustManager>?
    get() {
      val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
      // A null key store makes the factory use the JVM's default trust store.
      factory.init(null as KeyStore?)
      // Null key managers: no client certificate. The first X509 trust manager is used; first()
      // throws if there is none.
      return null to factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

  override val socketTimeout: Int get() = 60_000

  override val connectionTimeout: Int get() = 10_000
}
