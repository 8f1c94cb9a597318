/*
 * Declares the service that picks the environment a request file runs with and builds it from the
 * environment files. Default names are looked up per project, optionally for a context file. A
 * separate flag, set by forceNextUsingStored and reset by clearForcingToUseStored, tells callers
 * to use the stored default. The validity checks let a caller drop a default that no longer
 * resolves.
 */
package com.intellij.httpClient.http.request.environment

import com.intellij.httpClient.http.request.run.HttpRequestValidationException
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/** Which environment a request file runs with, and the environment itself from the environment files. */
interface HttpRequestEnvironmentDistDetailsService {
  fun setDefaultEnvName(project: Project, env: String?)
  fun getDefaultEnvName(project: Project): String?
  fun getDefaultEnvName(project: Project, contextFile: PsiFile?): String?

  @Throws(HttpRequestValidationException::class)
  fun getDefault(project: Project, contextFile: PsiFile): HttpRequestEnvironment?

  @Throws(HttpRequestValidationException::class)
  fun getStoredDefault(project: Project, contextFile: PsiFile): HttpRequestEnvironment?

  fun isNextForcedToUseStored(project: Project): Boolean
  fun clearForcingToUseStored(project: Project)
  fun forceNextUsingStored(project: Project)
  fun isDefaultEnvironmentValid(project: Project, contextFile: PsiFile): Boolean
  fun isStoredDefaultEnvironmentValid(project: Project, contextFile: PsiFile): Boolean
  fun clearDefaultIfInvalid(project: Project, contextFile: PsiFile)

  /**
   * Returns a non-null environment and signals failure by throwing HttpRequestValidationException,
   * unlike the nullable getDefault and getStoredDefault.
   */
  @Throws(HttpRequestValidationException::class)
  fun create(project: Project, env: String?, contextFile: PsiFile): HttpRequestEnvironment

  companion object {
    @JvmStatic
    fun getInstance(): HttpRequestEnvironmentDistDetailsService = service()
  }
}
