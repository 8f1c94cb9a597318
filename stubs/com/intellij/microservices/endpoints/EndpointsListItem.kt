// Stand-in for the microservices plug-in's Endpoints tool window items: a selected row, and a row of one endpoint.
package com.intellij.microservices.endpoints

import com.intellij.microservices.url.UrlTargetInfo

/** A row of the Endpoints tool window's list. */
interface EndpointsListItem

/** A row showing one endpoint [endpoint] of the group [group], with the URLs it serves. */
class EndpointsElementItem<G : Any, E : Any>(val group: G, val endpoint: E, val urlTargetInfos: List<UrlTargetInfo>?,
                                             val isValid: Boolean = true) : EndpointsListItem
