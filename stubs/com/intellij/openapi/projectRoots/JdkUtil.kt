// Stand-in for the platform's JDK check: a home with a java launcher and a release file.
package com.intellij.openapi.projectRoots

import java.nio.file.Files
import java.nio.file.Path

object JdkUtil {
  @JvmStatic
  fun checkForJdk(homePath: String): Boolean =
    Files.isRegularFile(Path.of(homePath, "release")) && Files.exists(Path.of(homePath, "bin", "java"))
}
