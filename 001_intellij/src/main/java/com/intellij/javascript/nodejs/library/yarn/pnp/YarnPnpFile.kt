package com.intellij.javascript.nodejs.library.yarn.pnp

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.vfs.VirtualFile

/**
 * A Plug'n'Play file read: its package registry (each package's folder, relative to the file's folder, and its
 * dependencies) and the workspaces, the roots of the dependency tree.
 */
class YarnPnpFile private constructor(val file: VirtualFile, private val registry: Map<YarnPackageId, YarnPackageInfo>,
                                      roots: List<YarnPackageId>) {
  /**
   * Roots missing from the registry are dropped. When none is left the list is null, not empty.
   */
  val workspaceList: YarnWorkspaceList? =
    roots.mapNotNull { id -> registry[id]?.let { YarnWorkspace(id.name, resolve(it.location), dependencies(id)) } }
      .takeIf { it.isNotEmpty() }?.let(::YarnWorkspaceList)

  /** The folder of a package location (a package inside a zip archive has none here: no zip file system is read). */
  fun resolve(location: String): VirtualFile? =
    if (".zip/" in location) null else file.parent?.findFileByRelativePath(location.removePrefix("./"))

  /** The dependencies of a package, each with its own dependencies; a package depending on itself is skipped. */
  fun dependencies(id: YarnPackageId): YarnDependencies =
    YarnDependencies(registry[id]?.dependencies.orEmpty().filter { it != id && registry.containsKey(it) }.map { dep ->
      YarnDependency(dep.name, resolve(registry.getValue(dep).location)) { dependencies(dep) }
    })

  companion object {
    /** The registry of a .pnp.data.json, or of the runtime state a .pnp.cjs holds in a string; null when there is none. */
    fun read(file: VirtualFile): YarnPnpFile? =
      try {
        // The file is always decoded as UTF-8.
        val text = String(file.contentsToByteArray(), Charsets.UTF_8)
        // A .json file is parsed whole. A script with no runtime-state string gives null without a
        // log entry.
        val json = if (file.name.endsWith(".json")) text else runtimeState(text) ?: return null
        parse(file, JsonParser.parseString(json).asJsonObject)
      }
      catch (e: Exception) {
        // Any read or parse failure, including a missing JSON field, is logged and gives null.
        logger<YarnPnpFile>().warn("Cannot read ${file.path}", e)
        null
      }

    /** The JSON of `RAW_RUNTIME_STATE = '...'`, the quotes' escapes undone. */
    private fun runtimeState(script: String): String? {
      // Finds the first quote after the first "RAW_RUNTIME_STATE", so in "RAW_RUNTIME_STATE =
      // '{…}'" the JSON starts after the quote.
      val start = script.indexOf('\'', script.indexOf("RAW_RUNTIME_STATE").takeIf { it >= 0 } ?: return null)
      if (start < 0) return null
      val json = StringBuilder()
      var i = start + 1
      // Stops at the first unescaped quote. An unterminated string gives what was read up to the
      // end.
      while (i < script.length && script[i] != '\'') {
        // A backslash is dropped and the character after it kept as is, so \' gives ' and \\ gives
        // \.
        if (script[i] == '\\' && i + 1 < script.length) i++
        json.append(script[i++])
      }
      return json.toString()
    }

    private fun parse(file: VirtualFile, state: JsonObject): YarnPnpFile {
      val registry = LinkedHashMap<YarnPackageId, YarnPackageInfo>()
      for (entry in state.getAsJsonArray("packageRegistryData") ?: JsonArray()) {
        // Entries with a null name, and stores with a null reference, are skipped.
        val name = entry.asJsonArray[0].takeUnless { it.isJsonNull }?.asString ?: continue
        for (store in entry.asJsonArray[1].asJsonArray) {
          val reference = store.asJsonArray[0].takeUnless { it.isJsonNull }?.asString ?: continue
          val info = store.asJsonArray[1].asJsonObject
          // Missing peers, given as null, are dropped from the dependency list.
          val dependencies = (info.getAsJsonArray("packageDependencies") ?: JsonArray()).mapNotNull { dependencyId(it) }
          // A repeated id overwrites the earlier info. The LinkedHashMap keeps the order in which
          // each id was first inserted.
          registry[YarnPackageId(name, reference)] = YarnPackageInfo(info.get("packageLocation").asString, dependencies)
        }
      }
      // Each root needs both name and reference. A missing one throws, and read turns that into
      // null.
      val roots = (state.getAsJsonArray("dependencyTreeRoots") ?: JsonArray()).map { it.asJsonObject }
        .map { YarnPackageId(it.get("name").asString, it.get("reference").asString) }
      return YarnPnpFile(file, registry, roots)
    }

    /** `["name", "reference"]`, or `["alias", ["name", "reference"]]` for an aliased package; null for a missing peer. */
    private fun dependencyId(element: JsonElement): YarnPackageId? {
      val pair = element.asJsonArray
      val target = pair[1]
      return when {
        target.isJsonNull -> null
        // ["alias", ["lodash", "npm:4.17.21"]] gives the id lodash / npm:4.17.21; the alias is
        // dropped.
        target.isJsonArray -> YarnPackageId(target.asJsonArray[0].asString, target.asJsonArray[1].asString)
        else -> YarnPackageId(pair[0].asString, target.asString)
      }
    }
  }
}

/**
 * A data class, so equal name and reference find the same registry entry.
 */
data class YarnPackageId(val name: String, val reference: String)

class YarnPackageInfo(val location: String, val dependencies: List<YarnPackageId>)

class YarnWorkspaceList(val workspaces: List<YarnWorkspace>)

/** A workspace: a package of the project, at [root], and what it depends on. */
class YarnWorkspace(val name: String, val root: VirtualFile?, val dependencies: YarnDependencies)

/** An installed package: its name, its folder (null inside a zip archive) and, read when asked, its own dependencies. */
class YarnDependency(val name: String, val packageDir: VirtualFile?, childrenSupplier: () -> YarnDependencies) {
  /**
   * Lazy, so the tree is only built as far as it is read. A cycle such as a → b → a does not
   * recurse at construction.
   */
  val children: YarnDependencies by lazy(childrenSupplier)
}
