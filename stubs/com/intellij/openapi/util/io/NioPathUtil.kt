// Stand-in for the platform's NioPathUtil: a path's canonical form, with forward slashes.
package com.intellij.openapi.util.io

import java.nio.file.Path

object NioPathUtil {
  @JvmStatic
  fun toCanonicalPath(path: Path): String = path.toAbsolutePath().normalize().toString().replace('\\', '/')
}
