/*
 * Builds run-configuration names that are prefixed with the name of the monorepo package
 * containing a context file or directory, joined by a Delimiter chosen from a registry key. The
 * package is found through JSMonorepoManager.guessContextPackageRoot, and its name is the
 * directory name.
 */
package com.intellij.javascript.nodejs.monorepo

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import java.util.MissingResourceException

object JSMonorepoNameUtils {

  private fun getDelimiter(): Delimiter {
    val value =
      try {
        Registry.stringValue("js.monorepo.configuration.name.delimiter")
      }
      catch (e: MissingResourceException) {
        // A missing key passes null to parseDelimiter.
        null
      }
    return parseDelimiter(value)
  }

  @JvmStatic
  fun buildContextName(contextPackagedName: String?, baseName: String): String {
    // Without a package context, the base name is returned unchanged.
    if (contextPackagedName == null) {
      return baseName
    }
    return getDelimiter().compose(contextPackagedName, baseName)
  }

  @JvmStatic
  fun guessContextPackageName(project: Project, file: VirtualFile?): String? {
    return getPackageName(JSMonorepoManager.getInstance(project).guessContextPackageRoot(file))
  }

  @JvmStatic
  fun getPackageName(packageRootDir: VirtualFile?): String? {
    // Uses the directory name, not the name field in package.json.
    return packageRootDir?.name
  }

  @JvmStatic
  fun buildContextName(project: Project, contextFileOrDir: VirtualFile?, baseNameProvider: () -> String): String {
    val contextPackageName = guessContextPackageName(project, contextFileOrDir)
    // The provider is called even when no package context is found.
    return buildContextName(contextPackageName, baseNameProvider())
  }

  @JvmStatic
  fun buildContextName(project: Project, contextFileOrDir: VirtualFile?, baseName: String): String {
    return buildContextName(project, contextFileOrDir) { baseName }
  }

  @JvmStatic
  fun isComposed(name: String): Boolean {
    // Tests every Delimiter entry, not just the configured one, so names composed under another
    // setting are still recognized.
    return Delimiter.entries.any {
      d -> d.isComposed(name)
    }
  }
}
