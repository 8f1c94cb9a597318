package com.intellij.javascript.nodejs.packageJson.codeInsight.popularPackages

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service

/** A package from the list of popular npm packages. */
class PopularNodePackage(val name: String)

/**
 * The popular npm packages, most popular first, from the list that ships with the plug-in.
 */
@Service(Service.Level.APP)
class PopularNodePackagesProvider {
  /**
   * Read once, on first use. A missing resource gives an empty list that is not read again.
   */
  private val packages: List<PopularNodePackage> by lazy {
    // Lines are trimmed; blank lines and lines starting with # are skipped.
    PopularNodePackagesProvider::class.java.getResourceAsStream(RESOURCE)?.bufferedReader()?.use { reader ->
      reader.lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.map { PopularNodePackage(it) }.toList()
    } ?: emptyList()
  }

  /** At most [limit] packages whose names start with [prefix] and that [filter] accepts, most popular first. */
  fun findByPrefix(prefix: String, limit: Int, filter: (PopularNodePackage) -> Boolean): List<PopularNodePackage> =
    packages.asSequence().filter { it.name.startsWith(prefix) && filter(it) }.take(limit).toList()

  companion object {
    private const val RESOURCE = "/com/intellij/javascript/nodejs/packageJson/codeInsight/popularPackages/popular-packages.txt"

    @JvmStatic
    fun getInstance(): PopularNodePackagesProvider = ApplicationManager.getApplication().getService(PopularNodePackagesProvider::class.java)
  }
}
