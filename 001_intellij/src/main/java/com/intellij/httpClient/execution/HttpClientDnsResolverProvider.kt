package com.intellij.httpClient.execution

import com.intellij.openapi.extensions.ExtensionPointName
import java.net.InetAddress

/** Lets a plug-in resolve host names for the client; the first registered provider wins. */
interface HttpClientDnsResolverProvider {
  val dnsResolveFunction: (String) -> List<InetAddress>

  companion object {
    private val EP_NAME = ExtensionPointName<HttpClientDnsResolverProvider>("com.intellij.httpClient.dnsResolverProvider")

    // Null when no plug-in registers one; the extension list's order decides which wins.
    fun getInstance(): HttpClientDnsResolverProvider? = EP_NAME.extensionList.firstOrNull()
  }
}
