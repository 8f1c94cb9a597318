package com.intellij.javascript.nodejs.npm.registry

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.text.SemVer
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future

/** The published versions of a package, newest first. */
class NpmPackageVersions(val packageName: String, val versions: List<SemVer>)

/** The npm registry that packages are looked up in and installed from, and what it tells of a package. */
@Service
class NpmRegistryService {
  /**
   * One future per package name, shared by all callers while it runs and after it succeeds.
   */
  private val versions = ConcurrentHashMap<String, CompletableFuture<NpmPackageVersions?>>()

  /** The registry: `-Dnpm.registry=<url>`, else the public npm registry. */
  val registryUrl: String get() = System.getProperty(REGISTRY_PROPERTY, "https://registry.npmjs.org").trimEnd('/')

  /** Whether the registry was set, so that npm is to be told to use it instead of its own configuration. */
  val isRegistrySet: Boolean get() = System.getProperty(REGISTRY_PROPERTY) != null

  /** The package's versions, asked of the registry once; null when the registry does not know it or cannot be reached. */
  fun getCachedOrFetchPackageVersionsFuture(packageName: String): Future<NpmPackageVersions?> {
    // Set only in the call whose lambda ran, so only the caller that started the fetch registers
    // the eviction.
    var created: CompletableFuture<NpmPackageVersions?>? = null
    // The lambda only schedules the fetch, so no request runs inside the map's computation.
    val future = versions.computeIfAbsent(packageName) {
      CompletableFuture.supplyAsync({ fetchVersions(packageName) }, AppExecutorUtil.getAppExecutorService())
        .also { created = it }
    }
    // A null result or a failure (which also hands null) drops the entry, so the next call asks
    // again. Removing by value keeps a newer entry in place.
    created?.whenComplete { result, _ -> if (result == null) versions.remove(packageName, future) }
    return future
  }

  private fun fetchVersions(packageName: String): NpmPackageVersions? {
    // A scoped name becomes one path segment, e.g. "@types/node" becomes "@types%2Fnode".
    val url = "$registryUrl/" + packageName.replace("/", "%2F")
    val body = try {
      // The request asks for the abbreviated package document, which still has the "versions"
      // object. The whole response has 30 seconds.
      val request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30))
        .header("Accept", "application/vnd.npm.install-v1+json").GET().build()
      // Connecting has 10 seconds. Any status but 200 counts as unknown, like a failure.
      HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build().send(request, HttpResponse.BodyHandlers.ofString())
        .takeIf { it.statusCode() == 200 }?.body()
    }
    catch (e: Exception) {
      LOG.warn("Cannot fetch the versions of $packageName from $url", e)
      null
    } ?: return null
    // A body that is not an object, or has no "versions" object, gives null.
    val published = (JsonParser.parseString(body) as? JsonObject)?.getAsJsonObject("versions") ?: return null
    // Keys that do not parse as SemVer are dropped; the rest are sorted newest first.
    return NpmPackageVersions(packageName, published.keySet().mapNotNull { SemVer.parseFromText(it) }.sortedDescending())
  }

  companion object {
    private val LOG = logger<NpmRegistryService>()
    const val REGISTRY_PROPERTY: String = "npm.registry"

    @JvmStatic
    fun getInstance(): NpmRegistryService = ApplicationManager.getApplication().getService(NpmRegistryService::class.java)
  }
}
