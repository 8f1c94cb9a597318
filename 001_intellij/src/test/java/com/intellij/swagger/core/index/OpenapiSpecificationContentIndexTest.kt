/*
 * Writes OpenAPI and Swagger JSON files into a project. It then reads back, through the index's
 * accessor functions, each file's paths, operations, base paths, schemes, authorities and
 * specification type, with offsets into the written text.
 */
package com.intellij.swagger.core.index

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.swagger.core.SwSpecificationType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class OpenapiSpecificationContentIndexTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a specification's paths, base paths, schemes and operations are indexed with their offsets`() {
    val project = PluginRegistry.projectManager.open(dir)
    // summary under /pets is a path-level key, not an HTTP method, so the expected operations
    // leave it out.
    val text = """
      {"openapi": "3.0.1",
       "servers": [{"url": "https://api.example.com/v1"}],
       "paths": {
         "/pets": {"get": {}, "post": {}, "summary": "not an operation"},
         "/pets/{petId}": {"delete": {}}
       }}
    """.trimIndent()
    val api = dir.resolve("api.json")
    Files.writeString(api, text)
    // package.json has paths but neither an openapi nor a swagger marker, so it is not among the
    // indexed specification files.
    Files.writeString(dir.resolve("package.json"), """{"name": "no specification", "paths": {"/x": {}}}""")
    val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(api)!!)!!

    // Each offset points at the opening quote of the key, found by indexOf on the quoted string.
    assertEquals(listOf(ContentWithLocation("/pets", text.indexOf("\"/pets\"")), ContentWithLocation("/pets/{petId}", text.indexOf("\"/pets/{"))),
                 getUrlsForFile(file))
    assertEquals(listOf("GET", "POST"), getEndpointsForUrl(file, "/pets").map { it.content })
    assertEquals(text.indexOf("\"post\""), getEndpointsForUrl(file, "/pets")[1].offset)
    // The server URL is split into a base path, a scheme and an authority. The authority's offset
    // is that of the whole URL string.
    assertEquals(listOf("/v1"), getBasePathsForFile(file).map { it.content })
    assertEquals(listOf("https"), getSchemesForFile(file).map { it.content })
    assertEquals(listOf(ContentWithLocation("api.example.com", text.indexOf("\"https://"))), getAuthoritiesForFile(file))
    assertEquals(SwSpecificationType.OPENAPI_3, getIndexedSpecificationType(file.virtualFile!!, project))
    // Only api.json counts as an indexed OpenAPI file in project scope.
    assertEquals(listOf("api.json"), getAllOpenApiIndexedFiles(GlobalSearchScope.projectScope(project)).map { it.name }.toList())
  }

  @Test
  fun `a Swagger 2 specification's host is indexed as its authority`() {
    val project = PluginRegistry.projectManager.open(dir)
    // In Swagger 2 the authority comes from host and the base path from basePath.
    val text = """{"swagger": "2.0", "host": "api.example.com", "basePath": "/v2", "paths": {"/pets": {"get": {}}}}"""
    val api = dir.resolve("api.json")
    Files.writeString(api, text)
    val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(api)!!)!!

    // The authority's offset is the opening quote of the host value.
    assertEquals(listOf(ContentWithLocation("api.example.com", text.indexOf("\"api.example"))), getAuthoritiesForFile(file))
  }
}
