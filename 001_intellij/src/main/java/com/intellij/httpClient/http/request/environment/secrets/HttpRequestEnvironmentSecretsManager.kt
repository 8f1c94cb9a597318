package com.intellij.httpClient.http.request.environment.secrets

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.Nls

/** The secret values of a project's environments, asked of the user once and then stored. */
interface HttpRequestEnvironmentSecretsManager {
  /** The stored value, else the one the user gives (null when the user cancels). */
  suspend fun getSecret(envName: String, valueName: String, @Nls presentableName: String, isScratch: Boolean): String?

  /** Asks the user for a new value and stores it. */
  suspend fun setSecret(envName: String, valueName: String, @Nls presentableName: String, isScratch: Boolean)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): HttpRequestEnvironmentSecretsManager = project.service()
  }
}

/** The secrets of one location: environment name to value name to value. */
data class HttpClientSecrets(val environments: MutableMap<String, MutableMap<String, String>>) {
  /**
   * Null when either the environment or the value name is absent.
   */
  fun get(envName: String, valueName: String): String? = environments[envName]?.get(valueName)

  fun set(envName: String, valueName: String, value: String) {
    // Creates the environment's inner map on its first value, so setting into a new environment
    // works; an existing value of the same name is overwritten.
    environments.getOrPut(envName) { mutableMapOf() }[valueName] = value
  }
}
