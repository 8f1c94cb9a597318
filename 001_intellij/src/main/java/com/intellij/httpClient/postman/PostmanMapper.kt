package com.intellij.httpClient.postman

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

/**
 * Reads Postman collection and environment exports; fields this converter does not use are skipped.
 */
internal val postmanMapper: ObjectMapper = jacksonObjectMapper()
  .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
