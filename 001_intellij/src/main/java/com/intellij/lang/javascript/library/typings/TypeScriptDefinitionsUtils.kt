package com.intellij.lang.javascript.library.typings

import com.intellij.util.text.SemVer

/** How a package and its DefinitelyTyped typings package (`@types/...`) name each other, and which typings version fits. */
object TypeScriptDefinitionsUtils {
  private const val TYPES_SCOPE = "@types/"

  /** `foo` has its typings in `@types/foo`, `@scope/foo` in `@types/scope__foo`. */
  @JvmStatic
  fun getTypingsPackageName(sourcePackageName: String): String =
    if (sourcePackageName.startsWith(TYPES_SCOPE)) sourcePackageName
    else TYPES_SCOPE + sourcePackageName.removePrefix("@").replace("/", "__")

  /** The package that a typings package types (`@types/scope__foo` types `@scope/foo`); any other name is its own. */
  @JvmStatic
  fun getSourcePackageName(packageName: String): String {
    if (!packageName.startsWith(TYPES_SCOPE)) return packageName
    val name = packageName.removePrefix(TYPES_SCOPE)
    // Only the first `__` becomes `/`: `@types/a__b` gives `@a/b`, and `@types/foo` gives `foo`.
    return if (name.contains("__")) "@" + name.replaceFirst("__", "/") else name
  }

  /**
   * The newest of [typingsVersions] for [sourceVersion]: typings follow their package's major and minor version, so one
   * of the same major and minor version, else of the same major version; null when none fits or there is no version.
   */
  @JvmStatic
  fun getMatchedVersion(sourceVersion: SemVer?, typingsVersions: List<SemVer>): SemVer? {
    if (sourceVersion == null) return null
    val sameMajor = typingsVersions.filter { it.major == sourceVersion.major }
    // Example: source 2.3.1 with typings 2.3.0, 2.4.5 and 3.0.0 gives 2.3.0; with only 2.4.5 and
    // 3.0.0 it gives 2.4.5; with only 3.0.0, null.
    return sameMajor.filter { it.minor == sourceVersion.minor }.maxOrNull() ?: sameMajor.maxOrNull()
  }
}
