// Stand-in for the maker's JDK version detector: reads the home's `release` file (JAVA_VERSION, IMPLEMENTOR, OS_ARCH).
package org.jetbrains.jps.model.java

import java.nio.file.Files
import java.nio.file.Path

class JdkVersionDetector private constructor() {
  class Arch(@JvmField val width: Int)

  class JdkVersionInfo(val version: String, val vendor: String?, @JvmField val arch: Arch = Arch(64)) {
    /** e.g. `temurin-17.0.9`, or the version alone when the vendor is unknown. */
    fun suggestedName(): String = vendor?.lowercase()?.split(' ', '.', ',')?.firstOrNull { it.isNotEmpty() }?.let { "$it-$version" } ?: version
  }

  fun detectJdkVersionInfo(homePath: String): JdkVersionInfo? {
    val release = Path.of(homePath, "release")
    // A home without a release file gives null in this stub, unlike the platform detector, which
    // can fall back to running the home's java binary.
    if (!Files.isRegularFile(release)) return null
    val values = Files.readAllLines(release).mapNotNull { line ->
      line.substringBefore('=', "").takeIf { it.isNotEmpty() }?.let { it to line.substringAfter('=').trim().trim('"') }
    }.toMap()
    val version = values["JAVA_VERSION"] ?: return null
    val vendor = values["IMPLEMENTOR"]?.let { if (it.startsWith("Eclipse Adoptium")) "Temurin" else it }
    val arch = values["OS_ARCH"]
    return JdkVersionInfo(version, vendor, Arch(if (arch == "x86" || arch == "i386" || arch == "arm") 32 else 64))
  }

  companion object {
    private val instance = JdkVersionDetector()

    @JvmStatic
    fun getInstance(): JdkVersionDetector = instance
  }
}
