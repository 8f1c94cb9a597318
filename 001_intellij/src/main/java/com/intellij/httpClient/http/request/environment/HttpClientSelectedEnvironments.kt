package com.intellij.httpClient.http.request.environment

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/** The environment chosen for each request file of a project. */
@Service(Service.Level.PROJECT)
class HttpClientSelectedEnvironments {
  /**
   * Keyed by file path, so moving or renaming a request file loses its choice.
   */
  private val selected = ConcurrentHashMap<String, String>()

  operator fun get(file: VirtualFile): String? = selected[file.path]

  /** A null environment clears the file's choice. */
  fun set(file: VirtualFile, env: String?) {
    // ConcurrentHashMap rejects null values, hence the removal.
    if (env == null) selected.remove(file.path) else selected[file.path] = env
  }

  companion object {
    /** The choice "ask before each run": the project's stored default is used. */
    const val SELECT_BEFORE_RUN: String = "\$select_before_run"

    @JvmStatic
    fun getInstance(project: Project): HttpClientSelectedEnvironments = project.service()

    @JvmStatic
    fun isSelectBeforeRun(env: String?): Boolean = env == SELECT_BEFORE_RUN
  }
}
