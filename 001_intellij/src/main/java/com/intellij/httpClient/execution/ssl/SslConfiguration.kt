package com.intellij.httpClient.execution.ssl

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManagerFactory

/** The client certificate and trust store an environment names for its requests; a null side keeps the default. */
class SslConfiguration(val keyManagerFactory: KeyManagerFactory?, val trustManagerFactory: TrustManagerFactory?) {
  /**
   * The target fixes the result, e.g. NettySslConfigurationTarget returns the two factories as a
   * pair.
   */
  fun <T> applyTo(target: SslConfigurationTarget<T>): T = target.configure(keyManagerFactory, trustManagerFactory)
}

/** Turns an SSL configuration into what one engine takes. */
interface SslConfigurationTarget<T> {
  fun configure(keyManagerFactory: KeyManagerFactory?, trustManagerFactory: TrustManagerFactory?): T
}
