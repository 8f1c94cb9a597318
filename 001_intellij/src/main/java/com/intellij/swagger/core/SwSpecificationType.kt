package com.intellij.swagger.core

/**
 * The kind of specification a file holds. [id] marks the type in the specification index; [markerKeyword] is the
 * top-level key whose value gives the version.
 */
sealed class SwSpecificationType(val id: String, val markerKeyword: String) {
  /** Not a specification the plug-in can work with. */
  sealed class NONE(id: String) : SwSpecificationType(id, "")

  /**
   * A Swagger 2 type is told by its top-level "swagger" key, the OpenAPI 3 types by "openapi".
   */
  sealed class Swagger2Family(id: String) : SwSpecificationType(id, "swagger")

  sealed class OpenAPI3Family(id: String) : SwSpecificationType(id, "openapi")

  /**
   * Its marker keyword is empty, so no key names it.
   */
  object UNKNOWN : NONE("unknown")

  object SWAGGER_2 : Swagger2Family("swagger_2")

  object OPENAPI_3 : OpenAPI3Family("openapi_3")

  object OPENAPI_3_1 : OpenAPI3Family("openapi_3_1")

  object ASYNCAPI_2_6 : SwSpecificationType("asyncapi_2_6", "asyncapi")

  /**
   * Gives the index id, such as "openapi_3_1".
   */
  override fun toString(): String = id

  companion object {
    /**
     * Lazy, so the nested objects are read on first use, not while this class itself is being
     * initialized.
     */
    val detectableVersions: List<SwSpecificationType> by lazy { listOf(SWAGGER_2, OPENAPI_3, OPENAPI_3_1, ASYNCAPI_2_6) }

    /**
     * UNKNOWN always comes last.
     */
    val detectableVersionsOrUnknown: List<SwSpecificationType> by lazy { detectableVersions + UNKNOWN }
  }
}
