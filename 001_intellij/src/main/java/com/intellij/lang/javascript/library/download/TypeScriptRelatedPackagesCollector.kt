package com.intellij.lang.javascript.library.download

import com.google.gson.JsonParser
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * The packages that an installed package brings along: the dependencies and peer dependencies its package.json names,
 * and theirs in turn, as far as they are installed in [nodeModulesDir].
 */
class TypeScriptRelatedPackagesCollector(private val moduleDir: VirtualFile, private val nodeModulesDir: VirtualFile) {
  /** The full names (with their scope) of the related packages, the package itself left out. */
  fun collectFullPackageNames(): Set<String> {
    val found = LinkedHashSet<String>()
    // Breadth-first from the module's own dependencies; the module itself is never added.
    val queue = ArrayDeque(dependencies(moduleDir))
    while (queue.isNotEmpty()) {
      val name = queue.removeFirst()
      // A name that is not installed, or is not a folder, is skipped and never counted as found.
      val dir = nodeModulesDir.findFileByRelativePath(name)?.takeIf { it.isDirectory } ?: continue
      // A package already found is not expanded again, so dependency cycles end.
      if (found.add(name)) queue.addAll(dependencies(dir))
    }
    return found
  }

  private fun dependencies(packageDir: VirtualFile): List<String> {
    val packageJson = PackageJsonUtil.findChildPackageJsonFile(packageDir) ?: return emptyList()
    // An unreadable package.json, or one that is no JSON object, gives no dependencies instead of
    // failing.
    val json = runCatching { JsonParser.parseString(String(packageJson.contentsToByteArray(), Charsets.UTF_8)).asJsonObject }
                 .getOrNull() ?: return emptyList()
    return listOf("dependencies", "peerDependencies").flatMap { key ->
      json.get(key)?.takeIf { it.isJsonObject }?.asJsonObject?.keySet().orEmpty()
    }
  }
}
