/*
 * Reports whether any selected endpoint item yields an HTTP URL target, evaluating the selection
 * inside a read action.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.microservices.endpoints.EndpointsListItem
import com.intellij.openapi.application.readAction

internal suspend fun isSelectionAvailable(selectedItems: List<EndpointsListItem>): Boolean {
  return readAction {
    selectedItems.getSelectedHttpUrlTargetInfo().any()
  }
}
