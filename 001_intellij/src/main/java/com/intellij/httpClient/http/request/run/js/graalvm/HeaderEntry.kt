/*
 * Copies one request header's name, raw value and substituted value into fields that scripts can
 * read.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider

internal class HeaderEntry(header: HttpClientRequestElementsProvider.Headers.Header) {
  @Suppress("unused") @JvmField
  val name = header.name
  @Suppress("unused")
  val rawValue = header.rawValue
  @Suppress("unused")
  val substitutedValue = header.substitutedValue
}
