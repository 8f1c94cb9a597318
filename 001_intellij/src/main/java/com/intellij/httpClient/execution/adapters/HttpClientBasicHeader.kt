/*
 * Defines a minimal name/value header type with a shared empty array and a factory that returns
 * anonymous instances.
 */
package com.intellij.httpClient.execution.adapters

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

interface HttpClientBasicHeader {
  val name: String
  val value: String?

  companion object {
    @JvmField
    val EMPTY_ARRAY = emptyArray<HttpClientBasicHeader>()

    @JvmStatic
    fun create(name: String, value: String?): HttpClientBasicHeader {
      return object : HttpClientBasicHeader {
        override val name = name
        override val value: String? = value

        /**
         * A null value prints as an empty string, so the header renders as "name: ".
         */
        override fun toString(): String = "$name: ${value.orEmpty()}"
      }
    }
  }
}
