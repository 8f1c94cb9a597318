/*
 * The file type of `.http` request files, named "HTTP Request"; the private constructor leaves
 * INSTANCE as the shared instance.
 */
package com.intellij.httpClient.http.request

import com.intellij.openapi.fileTypes.FileType

/** The file type of `.http` request files. */
class HttpRequestFileType private constructor() : FileType {
  override val name: String get() = "HTTP Request"
  override val defaultExtension: String get() = "http"

  override fun toString(): String = name

  companion object {
    @JvmField
    val INSTANCE: HttpRequestFileType = HttpRequestFileType()
  }
}
