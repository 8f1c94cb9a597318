// Stand-in for the microservices plug-in's URL model: a URL an endpoint serves, and the authorities its resolvers know.
package com.intellij.microservices.url

import com.intellij.openapi.project.Project

/** A URL an endpoint serves: its schemes (`http://`), authorities (`localhost:8080`), path (`/users/{{id}}`) and methods. */
class UrlTargetInfo(val schemes: List<String>, val authorities: List<String>, val path: String, val methods: Set<String>)

/** An authority offered for a scheme, e.g. `localhost:8080`. */
class Authority(val text: String)

/** The authorities that the frameworks' URL resolvers know; no framework resolves URLs here, so none. */
class UrlResolverManager private constructor() {
  fun getAuthorityHints(schema: String?): List<Authority> = emptyList()

  companion object {
    private val instance = UrlResolverManager()

    @JvmStatic
    fun getInstance(project: Project): UrlResolverManager = instance
  }
}
