package com.intellij.httpClient.http.request.environment.auth

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/**
 * The tokens acquired for the auth configurations of a project's environments, for the session. A token is keyed by the
 * public environment file, the environment, the configuration id and the private file when the configuration reads it.
 */
@Service(Service.Level.PROJECT)
class HttpClientEnvironmentAuthStorage {
  /**
   * A data class, so equal paths and names find the same token. Files are kept by path, so
   * renaming one loses its tokens. privateFile is null when the configuration reads no private
   * variables.
   */
  private data class AuthKey(val file: String, val env: String?, val id: String, val privateFile: String?)

  /**
   * Held only in memory.
   */
  private val states = ConcurrentHashMap<AuthKey, HttpClientStoredAuthInfo>()

  private fun key(file: VirtualFile, env: String?, id: String, privateFile: VirtualFile?) = AuthKey(file.path, env, id, privateFile?.path)

  fun getAuthState(file: VirtualFile, env: String?, id: String, privateFile: VirtualFile?): HttpClientStoredAuthInfo? =
    states[key(file, env, id, privateFile)]

  fun putAuthState(file: VirtualFile, env: String?, id: String, privateFile: VirtualFile?, authInfo: HttpClientStoredAuthInfo) {
    // Replaces any token already stored under the same key.
    states[key(file, env, id, privateFile)] = authInfo
  }

  fun deleteAuthState(file: VirtualFile, env: String?, id: String, privateFile: VirtualFile?) {
    states.remove(key(file, env, id, privateFile))
  }

  /** Whether any token is stored for the configuration, whichever private file it read. */
  @JvmName("hasSomething\$intellij_restClient")
  internal fun hasSomething(file: VirtualFile, env: String?, id: String): Boolean =
    states.keys.any { it.file == file.path && it.env == env && it.id == id }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): HttpClientEnvironmentAuthStorage = project.service()
  }
}
