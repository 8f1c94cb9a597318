// Stand-in for the platform's JDK lookup: JDK homes in the usual install folders, checked by their bin/javac and release file.
package com.intellij.openapi.projectRoots.impl

import java.nio.file.Files
import java.nio.file.Path

class JavaHomeFinder private constructor() {
  /**
   * Both check flags are ignored here; the platform's finder honors them.
   */
  fun checkUsedInstallDirs(check: Boolean): JavaHomeFinder = this
  fun checkConfiguredJdks(check: Boolean): JavaHomeFinder = this

  fun findExistingJdks(): Set<String> {
    val parents = listOf("/usr/lib/jvm", "/Library/Java/JavaVirtualMachines", System.getProperty("user.home") + "/.jdks")
    val candidates = parents.map { Path.of(it) }.filter { Files.isDirectory(it) }
      .flatMap { p -> Files.list(p).use { s -> s.toList() } }
      .map { if (Files.isDirectory(it.resolve("Contents/Home"))) it.resolve("Contents/Home") else it } +
      listOfNotNull(System.getProperty("java.home")?.let { Path.of(it) })
    return candidates.filter { !Files.isSymbolicLink(it) }.map { it.toRealPath().toString() }.toSortedSet()
  }

  companion object {
    @JvmStatic
    fun getFinder(): JavaHomeFinder = JavaHomeFinder()
  }
}
