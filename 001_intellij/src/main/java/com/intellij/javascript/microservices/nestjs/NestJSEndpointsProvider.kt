/*
 * Plugs NestJS into the endpoints view, with each controller as a group and each decorated handler
 * as an endpoint. Availability and groups both hinge on hasNestJS; groups come from the cached
 * controller list, while endpoints are rebuilt from the controller class on every getEndpoints
 * call. Validity and documentation both resolve the handler's smart pointer, and the view
 * refreshes on the same TypeScript PSI tracker that drops the controller cache.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.icons.AllIcons
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.EndpointsUrlTargetProvider
import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.microservices.endpoints.SearchScopeEndpointsFilter
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager

class NestJSEndpointsProvider : EndpointsUrlTargetProvider<NestJSController, NestJSMapping> {

  override val endpointType: EndpointType = EndpointTypes.HTTP_SERVER_TYPE

  override val presentation: FrameworkPresentation = FrameworkPresentation("NestJS", "NestJS", AllIcons.FileTypes.JavaScript)

  override fun getStatus(project: Project): EndpointsProvider.Status {
    return if (hasNestJS(project)) EndpointsProvider.Status.HAS_ENDPOINTS else EndpointsProvider.Status.UNAVAILABLE
  }

  override fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<NestJSController> {
    // Only scope-based filters are served and any other filter kind gets no groups; the scope
    // itself is not applied here, so every cached controller is returned.
    if (filter !is SearchScopeEndpointsFilter) return emptyList()
    if (!hasNestJS(project)) return emptyList()
    return getNestJSControllers(project)
  }

  override fun getEndpoints(group: NestJSController): Iterable<NestJSMapping> {
    return getNestJSMappings(group)
  }

  override fun getEndpointPresentation(group: NestJSController, endpoint: NestJSMapping): ItemPresentation {
    // Stored paths lack a leading slash, so "users/:id" is shown as "/users/:id" and an empty path
    // as "/".
    val endpointPath = endpoint.path.let { if (it.startsWith('/')) it else "/$it" }
    return HttpMethodPresentation(endpointPath, endpoint.httpMethods.toList(), group.name, AllIcons.FileTypes.JavaScript)
  }

  override fun isValidEndpoint(group: NestJSController, endpoint: NestJSMapping): Boolean {
    // An endpoint stays listed only while its handler pointer still resolves to a valid element.
    return endpoint.declaration.element?.isValid ?: false
  }

  override fun getModificationTracker(project: Project): ModificationTracker {
    return PsiManager.getInstance(project).modificationTracker.forLanguage(TypeScriptLanguageDialect.getInstance())
  }

  override fun getUrlTargetInfo(group: NestJSController, endpoint: NestJSMapping): Iterable<UrlTargetInfo> {
    // When toUrlTargetInfo gives null, the endpoint contributes no URL target.
    return endpoint.toUrlTargetInfo()?.let { urlTargetInfo -> listOf(urlTargetInfo) } ?: emptyList()
  }

  override fun getDocumentationElement(group: NestJSController, endpoint: NestJSMapping): PsiElement? {
    return endpoint.declaration.element
  }
}
