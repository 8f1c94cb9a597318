package com.intellij.javascript.nodejs.packageJson.codeInsight

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** A package found in the npm registry. */
class NodePackageBasicInfo(val name: String, val description: String?)

/**
 * Package names for package.json files and package-manager commands, from the npm registry.
 */
class PackageJsonCompletionContributor {
  companion object {
    private val LOG = logger<PackageJsonCompletionContributor>()

    /** The registry searched: `-Dnpm.registry=<url>`, else the public npm registry. */
    private val registryUrl: String get() = System.getProperty("npm.registry", "https://registry.npmjs.org").trimEnd('/')

    /**
     * Hands [consumer] at most [limit] packages of the registry whose names match [prefix] and that [packagesFilter]
     * accepts, in the registry's order. A registry that can't be reached gives none.
     */
    @JvmStatic
    fun findPackagesInRegistryByPrefix(
      project: Project,
      packageJson: VirtualFile,
      prefix: String,
      limit: Int,
      packagesFilter: (NodePackageBasicInfo) -> Boolean,
      consumer: (NodePackageBasicInfo) -> Unit,
    ) {
      // A zero or negative limit sends no request.
      if (limit <= 0) return
      // Twice the limit, at least 20, is asked for, since hits are filtered below. For example, a
      // limit of 5 asks for 20 and a limit of 15 asks for 30.
      val url = "$registryUrl/-/v1/search?text=${URLEncoder.encode(prefix, Charsets.UTF_8)}&size=${maxOf(2 * limit, 20)}"
      val body = try {
        val request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).GET().build()
        HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build().send(request, HttpResponse.BodyHandlers.ofString())
          .takeIf { it.statusCode() == 200 }?.body()
      }
      catch (e: Exception) {
        // A failed request, like a status other than 200, hands nothing to the consumer.
        LOG.warn("npm registry search failed: $url", e)
        null
      } ?: return
      val objects = (JsonParser.parseString(body) as? JsonObject)?.getAsJsonArray("objects") ?: return
      objects.asSequence()
        .mapNotNull { (it as? JsonObject)?.getAsJsonObject("package") }
        .mapNotNull { pkg -> pkg.get("name")?.asString?.let { NodePackageBasicInfo(it, pkg.get("description")?.takeIf { d -> d.isJsonPrimitive }?.asString) } }
        .filter { it.name.startsWith(prefix) && packagesFilter(it) }
        .take(limit)
        .forEach(consumer)
    }
  }
}
