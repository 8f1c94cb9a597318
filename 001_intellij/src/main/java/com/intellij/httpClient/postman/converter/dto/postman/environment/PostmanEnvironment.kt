package com.intellij.httpClient.postman.converter.dto.postman.environment

/** A Postman environment export: named values; "secret" values belong in the private environment file. */
internal data class PostmanEnvironment(val name: String? = null, val values: List<PostmanEnvironmentValue> = emptyList())

/**
 * Enabled defaults to true, so a value without the flag is converted.
 */
internal data class PostmanEnvironmentValue(
  val key: String,
  val value: String? = null,
  val type: String? = null,
  val enabled: Boolean = true,
)
