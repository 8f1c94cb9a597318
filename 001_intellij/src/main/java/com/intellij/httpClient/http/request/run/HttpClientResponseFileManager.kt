/*
 * Names the file from the given name, the HTTP status and the body's file hint, and adds a counter
 * so that no file is overwritten. It writes a text body at once. For a binary body it creates an
 * empty file whose content `scheduleBinaryContentWriting` fills in later. It then returns the file
 * as found through the VFS.
 */
package com.intellij.httpClient.http.request.run

import com.intellij.httpClient.execution.RestClientResponse
import com.intellij.httpClient.execution.common.CommonClientRequest
import com.intellij.httpClient.execution.common.CommonClientResponse
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.execution.impl.HttpRequestResponseFileNameHint
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files

/** Saves response bodies in the project's request history folder, `<time>.<status>.<extension>`. */
@Service(Service.Level.PROJECT)
class HttpClientResponseFileManager(private val project: Project) {
  /** Null when the body has nothing to save (empty or streamed). A binary body is written once it has downloaded. */
  fun createResponseFile(request: CommonClientRequest, response: CommonClientResponse, fileName: String): HttpRequestResponseFileResult? {
    val body = response.body
    if (body !is CommonClientResponseBody.Text && body !is CommonClientResponseBody.Binary) return null
    // A full-name hint without a dot, e.g. `data`, gives `txt`; `report.json` gives `json`.
    val extension = when (val hint = body.fileHint?.fileNameHint) {
      is HttpRequestResponseFileNameHint.FileExtension -> hint.extension
      is HttpRequestResponseFileNameHint.FullFileName -> hint.fileName.substringAfterLast('.', "txt")
      null -> "txt"
    }
    // Only a `RestClientResponse` adds its status, e.g. 200 gives `name.200.json`; other responses
    // give `name.json`.
    val status = (response as? RestClientResponse)?.statusLine?.statusCode?.let { ".$it" }.orEmpty()
    val folder = Files.createDirectories(HttpRequestSaveFileUtil.getHistoryFolder(project))
    var path = folder.resolve("$fileName$status.$extension")
    var index = 1
    // The counter follows the status: `name.200.json`, then `name.200-1.json`, then
    // `name.200-2.json`.
    while (Files.exists(path)) path = folder.resolve("$fileName$status-${index++}.$extension")
    // A binary body gets an empty file here so that the path exists for the VFS lookup below.
    when (body) {
      is CommonClientResponseBody.Text -> Files.writeString(path, body.content)
      else -> Files.createFile(path)
    }
    // Refreshing makes the new file visible to the VFS; if it still isn't found, null is returned
    // while the file stays on disk.
    val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path) ?: return null
    if (body is CommonClientResponseBody.Binary) {
      // The download is scheduled only after the VFS file exists, so the content can be written
      // into it.
      scheduleBinaryContentWriting(project, file, body.contentDescriptor, logger<HttpClientResponseFileManager>())
    }
    return HttpRequestResponseFileResult.ExactFile(file, file.name)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): HttpClientResponseFileManager = project.getService(HttpClientResponseFileManager::class.java)
  }
}
