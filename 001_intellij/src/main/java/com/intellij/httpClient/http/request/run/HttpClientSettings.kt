package com.intellij.httpClient.http.request.run

import com.intellij.openapi.project.Project

/** The HTTP client's settings of a project: the custom HTTP methods requests may use beside the standard ones. */
interface HttpClientSettings {
  /**
   * For a method beyond the standard ones; getSupportedMethods lists what requests may use.
   */
  fun addCustomHttpMethod(method: String)

  fun getSupportedMethods(): List<String>

  companion object {
    @JvmStatic
    fun getInstance(project: Project): HttpClientSettings = project.getService(HttpClientSettings::class.java)
  }
}
