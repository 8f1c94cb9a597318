/*
 * Collects the HTTP URL targets of the selected endpoint items into a list, without taking a read
 * action itself.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.microservices.endpoints.EndpointsListItem
import com.intellij.microservices.url.UrlTargetInfo

internal fun selectedUrlTargetInfos(selectedItems: List<EndpointsListItem>): List<UrlTargetInfo> {
  return selectedItems.getSelectedHttpUrlTargetInfo().toList()
}
