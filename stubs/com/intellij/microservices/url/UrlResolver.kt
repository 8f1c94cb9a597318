// Stand-in for the microservices plug-in's URL resolvers: each framework's resolver of a project, made by a factory
// registered under com.intellij.microservices.urlResolverFactory.
package com.intellij.microservices.url

import com.intellij.openapi.project.Project

data class UrlResolveRequest(val schemeHint: String?, val authorityHint: String?, val path: UrlPath, val method: String? = null)

interface UrlResolver {
  fun getAuthorityHints(schema: String?): List<Authority.Exact>
  fun getSupportedSchemes(): List<String>
  fun resolve(request: UrlResolveRequest): Iterable<UrlTargetInfo>
  fun getVariants(): Iterable<UrlTargetInfo>
}

interface UrlResolverFactory {
  fun forProject(project: Project): UrlResolver?
}
