// Stand-in for the JavaScript plug-in's file reference helpers: the extensions that an import may leave out of a file's path.
package com.intellij.lang.ecmascript6.resolve

object JSFileReferencesUtil {
  /** Longer ones first, so that a declaration file's ".d.ts" wins over ".ts". */
  private val IMPLICIT_EXTENSIONS = listOf(".d.ts", ".d.mts", ".d.cts", ".ts", ".tsx", ".mts", ".cts", ".js", ".jsx", ".mjs", ".cjs")

  /** The extension of [path] that an import leaves out; none when it has no such extension. */
  @JvmStatic
  fun findImplicitExtension(path: String): String? = IMPLICIT_EXTENSIONS.firstOrNull { path.endsWith(it) }

  /** [path] without its [extension]. */
  @JvmStatic
  fun trimExistingExtension(path: String, extension: String): String = path.removeSuffix(extension)
}
