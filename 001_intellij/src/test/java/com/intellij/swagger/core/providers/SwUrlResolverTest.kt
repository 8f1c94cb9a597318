/*
 * Checks that the Swagger URL resolver exists for a project only once it holds a specification
 * file. It then checks how a request is matched against that specification's paths and base path.
 * Finally it checks which variants the resolver lists.
 */
package com.intellij.swagger.core.providers

import com.intellij.idea.PluginRegistry
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.UrlResolverFactory
import com.intellij.openapi.extensions.ExtensionPointName
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SwUrlResolverTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Each access reads the extension list again, and `single()` fails the test unless exactly one
   * factory is registered.
   */
  private val factory get() = ExtensionPointName<UrlResolverFactory>("com.intellij.microservices.urlResolverFactory").extensionList.single()

  @Test
  fun `a URL under the specification's base path resolves to the path that declares it and the method`() {
    val project = PluginRegistry.projectManager.open(dir)
    // The project has no specification file yet, so no resolver is offered.
    assertNull(factory.forProject(project))
    val text = """
      {"swagger": "2.0", "host": "api.example.com", "basePath": "/v1", "schemes": ["https"],
       "paths": {"/pets": {"get": {}}, "/pets/{petId}": {"get": {}, "delete": {}}}}
    """.trimIndent()
    Files.writeString(dir.resolve("api.json"), text)
    // The same factory now finds `api.json` and returns a resolver; `!!` fails the test if it
    // still returns null.
    val resolver = factory.forProject(project)!!

    // The base path `/v1` is matched without its leading slash, and `42` fills the `{petId}`
    // segment, so one target is expected.
    val targets = resolver.resolve(UrlResolveRequest(null, null, UrlPath.fromExactString("v1/pets/42"), "DELETE")).toList()

    // The target points at the key of the matching path entry, not at the operation inside it.
    assertEquals(text.indexOf("\"/pets/{petId}\""), targets.single().resolveToPsiElement()!!.textOffset)
    // `methods` lists every method declared on the path, not only the requested DELETE.
    assertEquals(setOf("GET", "DELETE"), targets.single().methods)
    // The path is reported as declared, with its placeholder and the base path prefixed.
    assertEquals("v1/pets/{petId}", targets.single().path.toString())
    assertEquals(listOf("https://"), targets.single().schemes)
    assertEquals(listOf(Authority.Exact("api.example.com")), targets.single().authorities)
    // `/pets` declares only GET, so a DELETE request on it finds nothing.
    assertEquals(emptyList<Any>(), resolver.resolve(UrlResolveRequest(null, null, UrlPath.fromExactString("v1/pets"), "DELETE")).toList())
    // Without the `v1` prefix no path matches, even when the method is null.
    assertEquals(emptyList<Any>(), resolver.resolve(UrlResolveRequest(null, null, UrlPath.fromExactString("pets/42"), null)).toList())
    // Variants follow the declaration order of the paths, each with the base path in front.
    assertEquals(listOf("v1/pets", "v1/pets/{petId}"), resolver.getVariants().map { it.path.toString() })
  }
}
