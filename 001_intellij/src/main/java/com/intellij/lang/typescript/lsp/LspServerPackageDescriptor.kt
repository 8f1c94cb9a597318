/*
 * Describes an npm package holding an LSP server and builds its TypeScriptPackageName lazily,
 * reusing the cached value until defaultVersion returns a different string.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.text.SemVer
import org.jetbrains.annotations.ApiStatus

/**
 * Descriptor for an LSP server npm package that can be downloaded dynamically.
 */
@ApiStatus.Experimental
abstract class LspServerPackageDescriptor(
  private val name: String,
  fallbackVersion: String,
  val defaultPackageRelativePath: String,
) {
  /**
   * Parsed at construction, so a fallbackVersion that is not valid SemVer makes the constructor
   * throw.
   */
  private val fallbackSemVer = SemVer.parseFromText(fallbackVersion)!!
  private var cachedVersion: String? = null
  private var cachedPackage: TypeScriptPackageName? = null

  open fun getPackageRelativePath(project: Project, ref: NodePackageRef): String {
    return this.defaultPackageRelativePath
  }

  abstract val defaultVersion: String

  val serverPackage: TypeScriptPackageName
    get() {
      val defaultVersion = this.defaultVersion
      // The cache is keyed on the raw version string, so the Registry flag below is read again
      // only when that string changes.
      if (defaultVersion == cachedVersion) {
        cachedPackage?.let { return it }
      }

      // An unparsable default such as "abc" falls back to the constructor's version, while "abc"
      // is still stored as cachedVersion.
      val ver = SemVer.parseFromText(defaultVersion) ?: fallbackSemVer
      val serverPackage = TypeScriptPackageName(
        this.name,
        ver,
        Registry.`is`("install.js.language.service.packages.to.wsl", true)
      )
      cachedVersion = defaultVersion
      cachedPackage = serverPackage
      return serverPackage
    }

}
