// Stand-in for the platform's HttpRequests: plain HttpURLConnection requests.
package com.intellij.util.io

import java.net.HttpURLConnection
import java.net.URI

object HttpRequests {
  @JvmStatic
  fun request(url: String): RequestBuilder = RequestBuilder(url)

  class RequestBuilder(private val url: String) {
    /** Connects and returns the response code. */
    fun tryConnect(): Int {
      val connection = URI(url).toURL().openConnection() as HttpURLConnection
      try {
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        return connection.responseCode
      }
      finally {
        connection.disconnect()
      }
    }
  }
}
