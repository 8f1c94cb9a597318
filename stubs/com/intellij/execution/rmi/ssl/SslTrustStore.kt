// Stand-in for the platform's SSL trust store of the RMI process.
package com.intellij.execution.rmi.ssl

object SslTrustStore {
  @JvmStatic
  fun getType(): String = java.security.KeyStore.getDefaultType()
}
