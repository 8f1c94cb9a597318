package com.intellij.httpClient.http.request

import com.intellij.openapi.project.Project

/** Where the HTTP client keeps its files in a project. */
object HttpClientSettings {
  /** The request history folder: `.idea/httpRequests` under the project's root. */
  @JvmStatic
  fun getHttpHistoryFolderPath(project: Project): String = "${project.basePath}/.idea/httpRequests"
}
