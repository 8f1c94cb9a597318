package com.intellij.httpClient.execution.impl

import com.intellij.httpClient.execution.adapters.HttpClientResponseHeader
import com.intellij.openapi.vfs.VirtualFile

/** What a response body's file should be named: from Content-Disposition, else an extension for the mime type. */
class HttpClientBodyFileHint(contentDisposition: HttpClientResponseHeader?, val mimeType: String) {
  val fileNameHint: HttpRequestResponseFileNameHint? =
    parseFileNameHint(contentDisposition) ?: suggestExtensionByMimeType(mimeType)?.let { HttpRequestResponseFileNameHint.FileExtension(it) }
}

sealed class HttpRequestResponseFileNameHint {
  data class FullFileName(val fileName: String) : HttpRequestResponseFileNameHint()
  data class FileExtension(val extension: String) : HttpRequestResponseFileNameHint()
}

/** A binary body downloaded to a temp file. */
data class TempFileBinaryBodyContent(val size: Int, val file: VirtualFile, val downloadingTimeMs: Long)
