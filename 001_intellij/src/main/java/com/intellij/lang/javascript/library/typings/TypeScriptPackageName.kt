package com.intellij.lang.javascript.library.typings

import com.intellij.util.text.SemVer

/**
 * An npm package at a version, as the typings and language server downloads install it; [isInstallToWsl] tells that a
 * WSL interpreter gets its own copy.
 */
data class TypeScriptPackageName @JvmOverloads constructor(
  val name: String,
  val version: SemVer?,
  val isInstallToWsl: Boolean = false,
) {
  /**
   * A version text that does not parse, such as `latest`, leaves the package with a null version.
   */
  companion object {
    /** The package at [version], or at no version when that does not parse. */
    @JvmStatic
    fun from(name: String, version: String): TypeScriptPackageName = TypeScriptPackageName(name, SemVer.parseFromText(version))
  }
}
