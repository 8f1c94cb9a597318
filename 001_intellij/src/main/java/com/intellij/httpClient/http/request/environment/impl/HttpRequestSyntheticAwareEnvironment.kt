package com.intellij.httpClient.http.request.environment.impl

import com.intellij.httpClient.http.request.HttpRequestExecutionEnvironment

/** An environment that tells its written variables apart from synthetic ones (stored auth tokens). */
interface HttpRequestSyntheticAwareEnvironment {
  /**
   * Nullable, so an environment may have no name to report.
   */
  val environmentName: String?

  fun getAllNonSyntheticVariables(): List<HttpRequestExecutionEnvironment.VariableInfo>
}
