package com.intellij.httpClient.http.request.environment

/** The names of the environment files: a public one to share, a private one for secrets. */
object HttpRequestEnvironmentFileNames {
  const val PUBLIC_ENV_FILE_NAME: String = "http-client.env.json"
  const val PRIVATE_ENV_FILE_NAME: String = "http-client.private.env.json"

  /**
   * An exact, case-sensitive name match; a file named with different case is not an environment
   * file.
   */
  @JvmStatic
  fun isPrivateEnvFile(name: String): Boolean = name == PRIVATE_ENV_FILE_NAME

  @JvmStatic
  fun isEnvFile(name: String): Boolean = name == PUBLIC_ENV_FILE_NAME || isPrivateEnvFile(name)
}
