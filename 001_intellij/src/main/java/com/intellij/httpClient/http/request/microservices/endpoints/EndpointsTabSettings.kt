/*
 * Persisted settings mapping each request identity to its saved tab state, serialized as an XML
 * map through RequestDataConverter.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.util.xmlb.annotations.OptionTag
import com.intellij.util.xmlb.annotations.XMap

internal data class EndpointsTabSettings(
  @field:XMap
  @field:OptionTag(converter = RequestDataConverter::class)
  val requestToText: MutableMap<RequestIdentity, HttpClientTabState> = createDefaultStateContainer()
)
