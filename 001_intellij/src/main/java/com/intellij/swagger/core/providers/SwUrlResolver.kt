/*
 * Answers URL resolution and completion from the project's merged Swagger model, always searching
 * within the project scope. Factory creates a resolver only when that model has specifications.
 * Both resolve and getVariants build their targets through getOrComputeUrlOrEndpointTargets inside
 * lazy sequences exposed as iterables, so the work runs only when a caller iterates.
 */
package com.intellij.swagger.core.providers

import com.intellij.ide.presentation.Presentation
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.UrlResolver
import com.intellij.microservices.url.UrlResolverFactory
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.ProjectScope
import com.intellij.swagger.core.model.SwaggerMergedModel
import com.intellij.swagger.core.providers.resolve.getOrComputeUrlOrEndpointTargets
import com.intellij.swagger.core.providers.resolve.resolveUrl
import com.intellij.swagger.core.withEndingSlash

@Presentation(typeName = "Swagger", icon = "com.intellij.swagger.core.SwaggerCoreIcons.Endpoint")
class SwUrlResolver(private val myProject: Project) : UrlResolver {

  private val _model: SwaggerMergedModel = SwaggerMergedModel.getInstance(myProject)
  private val _projectSearchScope: GlobalSearchScope = ProjectScope.getProjectScope(myProject)

  /**
   * The schema argument is ignored and every known authority is offered. A null authority value
   * becomes an empty string.
   */
  override fun getAuthorityHints(schema: String?): List<Authority.Exact> =
    _model.getAuthorities(_projectSearchScope).map { Authority.Exact(it.authorityValue.value.orEmpty()) }

  override fun getSupportedSchemes(): List<String> =
    _model.getSchemes(_projectSearchScope).map { it.schemaValue.value.withEndingSlash() }

  /**
   * Each path combination from UrlPath.combinations is resolved separately and the results are
   * concatenated. When the request names a method, only targets whose methods contain it are kept;
   * a null or blank method keeps all targets.
   */
  override fun resolve(request: UrlResolveRequest): Iterable<UrlTargetInfo> =
    UrlPath.combinations(request.path)
      .flatMap { path ->
        resolveUrl(path, _projectSearchScope)
          .flatMap(::getOrComputeUrlOrEndpointTargets)
          .filter { endpointTarget -> request.method.isNullOrBlank() || endpointTarget.methods.contains(request.method) }
      }
      .asIterable()

  /**
   * Every base element is substituted for the project first. Each of its urls then yields targets,
   * with the element's isRemote flag passed along.
   */
  override fun getVariants(): Iterable<UrlTargetInfo> =
    _model.getBaseModelElements(_projectSearchScope).asSequence()
      .map { it.substitute(myProject) }
      .flatMap { element -> element.urls.flatMap { url -> getOrComputeUrlOrEndpointTargets(url, element.isRemote) } }
      .asIterable()

  class Factory : UrlResolverFactory {
    // Returns null when the project has no specifications, so such projects get no Swagger
    // resolver.
    override fun forProject(project: Project): UrlResolver? =
      SwaggerMergedModel.getInstance(project).takeIf { it.hasSpecifications() }?.let { SwUrlResolver(project) }
  }
}
