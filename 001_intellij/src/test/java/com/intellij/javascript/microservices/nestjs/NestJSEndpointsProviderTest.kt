/*
 * Checks NestJS support in the Endpoints view. The provider's status changes once package.json
 * depends on "@nestjs/core". The indexing handler marks a controller class. NestJSController's
 * decorated methods become endpoints whose presentation and URL path join the controller's path to
 * each method's. The PSI is built from decorator() and attributes(), and the same provider
 * instance is queried for status, endpoints, presentation, validity and URL targets. Two further
 * controllers cover how slashes are joined.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.url.UrlPath.PathSegment
import com.intellij.psi.createSmartPointer
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** NestJS controllers' mapped methods as endpoints of the Endpoints tool window. */
class NestJSEndpointsProviderTest {
  /**
   * JUnit injects a fresh directory per test, used as the project root.
   */
  @TempDir
  lateinit var dir: Path

  private fun decorator(name: String, vararg args: String): ES6Decorator {
    val arguments = args.map { psi(JSLiteralExpression::class.java, "getText" to "'$it'") }.toTypedArray<JSExpression>()
    return psi(ES6Decorator::class.java, "getDecoratorName" to name,
               "getExpression" to psi(JSCallExpression::class.java, "getArguments" to arguments))
  }

  private fun attributes(vararg decorators: ES6Decorator) = psi(JSAttributeList::class.java, "getDecorators" to decorators)

  @Test
  fun `a NestJS project's controller gives one endpoint per mapped method, under the controller's path`() {
    val provider = EndpointsProvider.EP_NAME.extensionList.filterIsInstance<NestJSEndpointsProvider>().single()
    // Without a package.json the provider offers nothing. The project is opened again after
    // writing the file so the status is read anew.
    assertEquals(EndpointsProvider.Status.UNAVAILABLE, provider.getStatus(PluginRegistry.projectManager.open(dir)))
    Files.writeString(dir.resolve("package.json"), """{"dependencies": {"@nestjs/core": "^10.0.0"}}""")
    assertEquals(EndpointsProvider.Status.HAS_ENDPOINTS, provider.getStatus(PluginRegistry.projectManager.open(dir)))

    val findOne = psi(TypeScriptFunction::class.java, "getName" to "findOne", "isValid" to true, "getAttributeList" to attributes(decorator("Get", ":id")))
    val create = psi(TypeScriptFunction::class.java, "getName" to "create", "isValid" to true, "getAttributeList" to attributes(decorator("Post")))
    // "helper" has no decorator, so it gives no endpoint and the count below stays at two.
    val helper = psi(TypeScriptFunction::class.java, "getName" to "helper", "getAttributeList" to attributes())
    val controllerClass = psi(TypeScriptClass::class.java, "getName" to "UsersController",
                              "getAttributeList" to attributes(decorator("Controller", "/users/")),
                              "getMembers" to arrayOf<JSElement>(findOne, create, helper))
    // the indexing handler marks the class for the framework markers index
    val handler = FrameworkIndexingHandler.EP_NAME.extensionList.filterIsInstance<NestJSIndexingHandler>().single()
    assertEquals(listOf("NESTJS_CONTROLLER_CLASS"), handler.getMarkers(controllerClass))

    // The path keeps its trailing slash here, yet the endpoints show none.
    val controller = NestJSController("UsersController", "/users/", controllerClass.createSmartPointer())
    val endpoints = provider.getEndpoints(controller).toList()
    // Endpoints follow member order. A method decorator without a path maps to the controller's
    // path alone.
    assertEquals(listOf("GET /users/:id", "POST /users"), endpoints.map { provider.getEndpointPresentation(controller, it).presentableText })
    assertEquals(listOf(true, true), endpoints.map { provider.isValidEndpoint(controller, it) })
    val target = provider.getUrlTargetInfo(controller, endpoints[0]).single()
    // ":id" becomes a variable segment, and the slashes leave no empty segments.
    assertEquals(listOf(PathSegment.Exact("users"), PathSegment.Variable("id")), target.path.segments)
    assertEquals(setOf("GET"), target.methods)
    // The target resolves back to the decorated function itself.
    assertEquals(findOne, target.resolveToPsiElement())

    // a method path written with a leading slash is joined to the controller's path with one slash
    val remove = psi(TypeScriptFunction::class.java, "getName" to "remove", "getAttributeList" to attributes(decorator("Delete", "/:id")))
    val items = NestJSController("ItemsController", "items", psi(TypeScriptClass::class.java, "getName" to "ItemsController",
                                                                  "getMembers" to arrayOf<JSElement>(remove)).createSmartPointer())
    val removeEndpoint = provider.getEndpoints(items).single()
    assertEquals("DELETE /items/:id", provider.getEndpointPresentation(items, removeEndpoint).presentableText)
    assertEquals(listOf(PathSegment.Exact("items"), PathSegment.Variable("id")), provider.getUrlTargetInfo(items, removeEndpoint).single().path.segments)

    // a bare @Controller() serves its methods at the root: no empty segment before the method's path
    val health = psi(TypeScriptFunction::class.java, "getName" to "health", "getAttributeList" to attributes(decorator("Get", "health")))
    val app = NestJSController("AppController", "", psi(TypeScriptClass::class.java, "getName" to "AppController",
                                                          "getMembers" to arrayOf<JSElement>(health)).createSmartPointer())
    val healthEndpoint = provider.getEndpoints(app).single()
    assertEquals("GET /health", provider.getEndpointPresentation(app, healthEndpoint).presentableText)
    assertEquals(listOf(PathSegment.Exact("health")), provider.getUrlTargetInfo(app, healthEndpoint).single().path.segments)
  }
}
