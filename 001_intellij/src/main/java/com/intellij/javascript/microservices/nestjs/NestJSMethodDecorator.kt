package com.intellij.javascript.microservices.nestjs

import com.intellij.microservices.url.UrlConstants

/**
 * The NestJS route decorators of a controller's methods and the HTTP methods each maps to; `@All` maps to every method.
 */
enum class NestJSMethodDecorator(val decoratorName: String, private val httpMethods: Set<String>) {
  /**
   * The decorator name is matched exactly, case included, by toHttpMethods.
   */
  GET("Get", setOf("GET")),
  POST("Post", setOf("POST")),
  PUT("Put", setOf("PUT")),
  DELETE("Delete", setOf("DELETE")),
  PATCH("Patch", setOf("PATCH")),
  OPTIONS("Options", setOf("OPTIONS")),
  HEAD("Head", setOf("HEAD")),
  ALL("All", UrlConstants.HTTP_METHODS.toSet());

  companion object {
    /** The HTTP methods of the decorator named [decoratorName]; none for another name. */
    fun toHttpMethods(decoratorName: String): Set<String> =
      entries.firstOrNull { it.decoratorName == decoratorName }?.httpMethods ?: emptySet()
  }
}
