/*
 * Keeps the project's log of sent requests as one .http file in the history folder, newest entry
 * first. addToHistory creates the file if needed, then prepends the request, headed by a timestamp
 * comment line and naming its saved response file.
 */
package com.intellij.httpClient.http.request.run

import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.common.CommonClientRequest
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.ws.http.request.HttpRequestPsiConverter
import java.nio.file.Files
import java.nio.file.Path

/**
 * The project's request history: `http-requests-log.http` in the history folder, newest request first, each one with the
 * response file saved for it (`<> file`).
 */
@Service(Service.Level.PROJECT)
class HttpRequestHistoryManager(private val project: Project) {
  /**
   * Resolved from the settings on each access, so a changed history folder applies to the next
   * call.
   */
  val logFile: Path get() = HttpRequestSaveFileUtil.getHistoryFolder(project).resolve(LOG_FILE_NAME)

  fun ensureLogFileExists() {
    // Creates the folders and an empty file only when the log is absent, so an existing log is
    // never truncated.
    if (!Files.exists(logFile)) {
      Files.createDirectories(logFile.parent)
      Files.writeString(logFile, "")
    }
  }

  /**
   * Calls on one instance run one at a time, so one call's read and rewrite can't interleave with
   * another's and drop an entry.
   */
  @Synchronized
  fun addToHistory(request: CommonClientRequest, responseFileName: String?) {
    // Other kinds of request are not logged.
    if (request !is RestClientRequest) return
    ensureLogFileExists()
    val entry = "# " + HttpRequestSaveFileUtil.convertTimeToFileName(System.currentTimeMillis()) + "\n" +
                HttpRequestPsiConverter.toPsiHttpRequest(request, responseFileName)
    // The whole log is read and rewritten with the new entry in front, so each call costs time in
    // proportion to the log's size.
    Files.writeString(logFile, entry + Files.readString(logFile))
  }

  companion object {
    const val LOG_FILE_NAME: String = "http-requests-log.http"

    @JvmStatic
    fun getInstance(project: Project): HttpRequestHistoryManager = project.getService(HttpRequestHistoryManager::class.java)
  }
}
