// Stand-in for the JavaScript plug-in's catalogue of libraries served by CDNs: the catalogue is not in the repository,
// so no address is a known CDN library.
package com.intellij.lang.javascript.library

object JSCDNLibManager {
  /** A library of the catalogue: its name and where its unminified copy is. */
  class JSCDNLibrary(private val libraryName: String, private val nonMinifiedUrl: String) {
    fun getLibraryName(): String = libraryName
    fun getNonMinifiedUrl(forDownload: Boolean): String = nonMinifiedUrl
  }

  @JvmStatic
  fun getLibraryForUrl(url: String): JSCDNLibrary? = null
}
