/*
 * Form-encodes a pair as name=value in UTF-8, e.g. ("a b", "x&y") becomes a+b=x%26y.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import java.net.URLEncoder
import kotlin.text.Charsets.UTF_8

internal object PairEncoder : (Pair<String, String>) -> CharSequence {

  override fun invoke(pair: Pair<String, String>): CharSequence {
    val (name, value) = pair
    return URLEncoder.encode(name, UTF_8) + "=" + URLEncoder.encode(value, UTF_8)
  }
}
