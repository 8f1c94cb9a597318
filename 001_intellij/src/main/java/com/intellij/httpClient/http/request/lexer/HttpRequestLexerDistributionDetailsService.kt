package com.intellij.httpClient.http.request.lexer

import com.intellij.httpClient.execution.common.RequestExecutionSupport
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** What the `.http` lexer accepts beyond its grammar: the request methods of the registered execution supports. */
@Service(Service.Level.APP)
class HttpRequestLexerDistributionDetailsService {
  /**
   * Takes a project even though the service is application-wide, so the methods can differ between
   * projects.
   */
  fun allSupportedMethods(project: Project): Collection<String> = RequestExecutionSupport.allSupportedMethods(project)

  companion object {
    @JvmStatic
    fun getInstance(): HttpRequestLexerDistributionDetailsService = service()
  }
}
