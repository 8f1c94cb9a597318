package com.intellij.javascript.nodejs

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/**
 * What the code reads of a package.json: the package name, whether it declares typings, the workspaces and the
 * dependencies of each type.
 */
class PackageJsonData private constructor(json: JsonObject) {
  /**
   * A name that is not a JSON primitive counts as absent.
   */
  val name: String? = json.stringOrNull("name")

  private val topLevelProperties: Set<String> = json.keySet().toSet()

  /**
   * `types` wins over `typings` when both are present.
   */
  private val typings: String? = json.stringOrNull("types") ?: json.stringOrNull("typings")

  /** The package ships its own type declarations (a `types` or `typings` entry). */
  fun hasTypings(): Boolean = typings != null

  /** The workspace globs: the `workspaces` array, or the `packages` array of a `workspaces` object. */
  val workspaces: Set<String> = json.get("workspaces").let { if (it is JsonObject) it.get("packages") else it }.strings()

  /**
   * The object form gives the keys; the array form (as bundledDependencies takes) gives its string
   * entries. Any other value gives no names.
   */
  private val dependenciesByType: Map<String, Set<String>> = DEPENDENCY_TYPES.associateWith { type ->
    when (val value = json.get(type)) {
      is JsonObject -> value.keySet()
      else -> value.strings()
    }
  }

  /** The names of the dependencies of all types, in the order they are declared. */
  val allDependencies: Set<String> = dependenciesByType.values.flatMapTo(LinkedHashSet()) { it }

  /** The `scripts` entries, name to command, in the order they are declared. */
  val scripts: Map<String, String> =
    (json.get("scripts") as? JsonObject)?.entrySet()?.filter { it.value.isJsonPrimitive }?.associate { it.key to it.value.asString }
    ?: emptyMap()

  /** The names of the file's top-level properties. */
  fun getTopLevelProperties(): Set<String> = topLevelProperties

  /** Each dependency by name, under the first type that declares it, with its version range. */
  val allDependencyEntries: Map<String, PackageJsonDependencyEntry> = LinkedHashMap<String, PackageJsonDependencyEntry>().also { result ->
    for (type in DEPENDENCY_TYPES) {
      // "bundleDependencies" is the other spelling of bundledDependencies. Every other type must
      // equal an enum entry's name, or valueOf throws.
      val dependencyType = if (type == "bundleDependencies") PackageJsonDependency.bundledDependencies else PackageJsonDependency.valueOf(type)
      val versions = json.get(type) as? JsonObject
      for (name in dependenciesByType.getValue(type)) {
        // The first type in DEPENDENCY_TYPES wins: a name in both dependencies and devDependencies
        // is entered as dependencies. The version is empty for an array type or a non-string
        // version.
        result.putIfAbsent(name, PackageJsonDependencyEntry(name, versions?.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: "", dependencyType))
      }
    }
  }

  fun isDependencyOfAnyType(packageName: String): Boolean = dependenciesByType.values.any { packageName in it }

  fun containsOneOfDependencyOfAnyType(vararg packageNames: String): Boolean = packageNames.any { isDependencyOfAnyType(it) }

  companion object {
    private val DEPENDENCY_TYPES = listOf("dependencies", "devDependencies", "peerDependencies", "optionalDependencies",
                                          "bundledDependencies", "bundleDependencies")

    /**
     * Modification time and length together; a change that keeps both is not noticed.
     */
    private class Cached(val stamp: Pair<Long, Long>, val data: PackageJsonData)

    private val cache = ConcurrentHashMap<String, Cached>()

    /** The data of the file, read again when the file changed since it was last read; a file that doesn't parse gives empty data. */
    @JvmStatic
    fun getOrCreate(packageJson: VirtualFile): PackageJsonData {
      val stamp = packageJson.timeStamp to packageJson.length
      // Entries are keyed by path and reused only while both stamp parts match.
      cache[packageJson.path]?.takeIf { it.stamp == stamp }?.let { return it.data }
      val json = try {
        // A root that is no object, such as an array, gives empty data just like a parse failure.
        JsonParser.parseString(String(packageJson.contentsToByteArray(), Charsets.UTF_8)) as? JsonObject
      }
      catch (e: Exception) {
        null
      }
      // Empty data is cached too, so a broken file is not parsed again until it changes.
      return PackageJsonData(json ?: JsonObject()).also { cache[packageJson.path] = Cached(stamp, it) }
    }

    private fun JsonObject.stringOrNull(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonElement?.strings(): Set<String> =
      if (this != null && isJsonArray) asJsonArray.filter { it.isJsonPrimitive }.mapTo(LinkedHashSet()) { it.asString } else emptySet()
  }
}
