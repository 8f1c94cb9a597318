// Stand-in for the platform's HTTP proxy settings: kept in memory for the run, no proxy at start.
package com.intellij.util.net

class HttpConfigurable {
  @JvmField var USE_HTTP_PROXY: Boolean = false
  @JvmField var PROXY_TYPE_IS_SOCKS: Boolean = false
  @JvmField var PROXY_HOST: String = ""
  @JvmField var PROXY_PORT: Int = 80
  @JvmField var PROXY_AUTHENTICATION: Boolean = false
  var proxyLogin: String? = null
  var plainProxyPassword: String? = null

  companion object {
    private val instance = HttpConfigurable()

    @JvmStatic
    fun getInstance(): HttpConfigurable = instance
  }
}
