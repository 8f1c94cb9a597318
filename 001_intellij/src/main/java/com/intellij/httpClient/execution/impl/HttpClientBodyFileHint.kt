package com.intellij.httpClient.execution.impl

import com.intellij.httpClient.execution.adapters.HttpClientResponseHeader
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.vfs.VirtualFile

/** What a response body's file should be named: from Content-Disposition, else an extension for the mime type. */
class HttpClientBodyFileHint(contentDisposition: HttpClientResponseHeader?, val mimeType: String) {
  /**
   * Content-Disposition wins over the mime type; null when neither gives a name or extension.
   */
  val fileNameHint: HttpRequestResponseFileNameHint? =
    parseFileNameHint(contentDisposition) ?: suggestExtensionByMimeType(mimeType)?.let { HttpRequestResponseFileNameHint.FileExtension(it) }

  /** The file type of the body's file, by the hinted name or extension; null without a hint. */
  val fileTypeHint: FileType?
    get() = when (val hint = fileNameHint) {
      is HttpRequestResponseFileNameHint.FullFileName -> FileTypeRegistry.getInstance().getFileTypeByFileName(hint.fileName)
      is HttpRequestResponseFileNameHint.FileExtension -> FileTypeRegistry.getInstance().getFileTypeByFileName("response.${hint.extension}")
      // No hint means no file type rather than a default one.
      null -> null
    }
}

sealed class HttpRequestResponseFileNameHint {
  data class FullFileName(val fileName: String) : HttpRequestResponseFileNameHint()
  data class FileExtension(val extension: String) : HttpRequestResponseFileNameHint()
}

/** A binary body downloaded to a temp file. */
data class TempFileBinaryBodyContent(val size: Int, val file: VirtualFile, val downloadingTimeMs: Long) {
  /** Copies the downloaded bytes to [target]. */
  fun writeToFile(target: VirtualFile) = target.setBinaryContent(file.contentsToByteArray())
}
