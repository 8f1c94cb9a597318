/*
 * Builds the default map for those settings, a thread-safe map with soft references that the
 * garbage collector may clear under memory pressure.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.util.containers.ContainerUtil
import java.util.concurrent.ConcurrentMap

internal fun createDefaultStateContainer(): ConcurrentMap<RequestIdentity, HttpClientTabState> {
  return ContainerUtil.createConcurrentSoftMap()
}
