/*
 * Shows one header to guest scripts as a name field and a value() method, both null without a
 * header.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.execution.adapters.HttpClientBasicHeader
import kotlin.jvm.JvmField

@Suppress("unused")
class ResponseHandlerHeader(private val header: HttpClientBasicHeader?) {
  @JvmField
  val name: String? = header?.name
  fun value() = header?.value
}
