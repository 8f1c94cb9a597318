package com.intellij.httpClient.http.request.run

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** What scripts keep between requests of a project (`client.global`). */
@Service(Service.Level.PROJECT)
class HttpRequestGlobalContext {
  val global: HttpClientVariables = HttpClientVariables()

  /** The names of the variables scripts have set. */
  val allVariables: MutableCollection<String?> get() = global.allVars.keys.toMutableList()

  class HttpClientVariables {
    // ConcurrentHashMap takes no null values, which is why set removes on null; scripts of
    // concurrent requests may write at once.
    private val variables = ConcurrentHashMap<String, String>()

    // The live map, not a copy.
    val allVars: Map<String, String> get() = variables

    fun get(name: String): String? = variables[name]

    /** A null value removes the variable. */
    fun set(name: String, value: String?) {
      if (value == null) variables.remove(name) else variables[name] = value
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): HttpRequestGlobalContext = project.service()
  }
}
