// Stand-in for the platform's Url and Urls: URLs kept as they were encoded.
package com.intellij.util

import java.net.URI

interface Url {
  fun toExternalForm(): String
}

object Urls {
  @JvmStatic
  fun newFromEncoded(url: String): Url = EncodedUrl(URI(url))

  private data class EncodedUrl(val uri: URI) : Url {
    override fun toExternalForm(): String = uri.toString()
    override fun toString(): String = toExternalForm()
  }
}
