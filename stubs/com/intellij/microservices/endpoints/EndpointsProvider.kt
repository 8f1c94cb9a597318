// Stand-in for the microservices plug-in's Endpoints framework: a framework's provider of endpoint groups and their
// endpoints (registered under com.intellij.microservices.endpointsProvider), the endpoint types and the filters the
// Endpoints tool window asks with.
package com.intellij.microservices.endpoints

import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import javax.swing.Icon

class EndpointType(val queryTag: String)

object EndpointTypes {
  @JvmField
  val HTTP_SERVER_TYPE: EndpointType = EndpointType("HTTP-Server")
}

/** The framework as the tool window names it. */
class FrameworkPresentation(val queryTag: String, val title: String, val icon: Icon?)

interface EndpointsFilter

/** The endpoints declared in [searchScope]. */
open class SearchScopeEndpointsFilter(val searchScope: GlobalSearchScope) : EndpointsFilter

interface EndpointsProvider<G : Any, E : Any> {
  val endpointType: EndpointType
  val presentation: FrameworkPresentation

  enum class Status { UNAVAILABLE, AVAILABLE, HAS_ENDPOINTS }

  fun getStatus(project: Project): Status
  fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<G>
  fun getEndpoints(group: G): Iterable<E>
  fun getEndpointPresentation(group: G, endpoint: E): ItemPresentation
  fun isValidEndpoint(group: G, endpoint: E): Boolean
  fun getModificationTracker(project: Project): ModificationTracker
  fun getDocumentationElement(group: G, endpoint: E): PsiElement? = null

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<EndpointsProvider<*, *>> = ExtensionPointName("com.intellij.microservices.endpointsProvider")
  }
}

/** A provider whose endpoints are URLs. */
interface EndpointsUrlTargetProvider<G : Any, E : Any> : EndpointsProvider<G, E> {
  fun getUrlTargetInfo(group: G, endpoint: E): Iterable<UrlTargetInfo>
}
