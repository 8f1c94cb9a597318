// Stand-in for the maker's JDK version detector: reads the home's `release` file (JAVA_VERSION, IMPLEMENTOR).
package org.jetbrains.jps.model.java

import java.nio.file.Files
import java.nio.file.Path

class JdkVersionDetector private constructor() {
  class JdkVersionInfo(val version: String, val vendor: String?) {
    /** e.g. `temurin-17.0.9`, or the version alone when the vendor is unknown. */
    fun suggestedName(): String = vendor?.lowercase()?.split(' ', '.', ',')?.firstOrNull { it.isNotEmpty() }?.let { "$it-$version" } ?: version
  }

  fun detectJdkVersionInfo(homePath: String): JdkVersionInfo? {
    val release = Path.of(homePath, "release")
    if (!Files.isRegularFile(release)) return null
    val values = Files.readAllLines(release).mapNotNull { line ->
      line.substringBefore('=', "").takeIf { it.isNotEmpty() }?.let { it to line.substringAfter('=').trim().trim('"') }
    }.toMap()
    val version = values["JAVA_VERSION"] ?: return null
    val vendor = values["IMPLEMENTOR"]?.let { if (it.startsWith("Eclipse Adoptium")) "Temurin" else it }
    return JdkVersionInfo(version, vendor)
  }

  companion object {
    private val instance = JdkVersionDetector()

    @JvmStatic
    fun getInstance(): JdkVersionDetector = instance
  }
}
