/*
 * Wraps a parsed tsconfig JSON object, keeping compilerOptions as a JsonObject that each getter
 * reads on call. Boolean options read false unless they are a primitive. Path options are looked
 * up relative to the config's folder, and read null or are dropped when no such file exists.
 */
package com.intellij.lang.typescript.tsconfig

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.openapi.vfs.VirtualFile
import java.io.StringReader

/**
 * A tsconfig.json read from its text (comments allowed); `extends` is not followed. A path option is resolved against the
 * config's folder.
 */
class TypeScriptConfigImpl(private val file: VirtualFile, root: JsonObject) : TypeScriptConfig {
  private val compilerOptions: JsonObject = root.getAsJsonObject("compilerOptions") ?: JsonObject()
  /**
   * Kept raw so that an explicit false is told apart from a missing key.
   */
  private val explicitCompileOnSave = root.get("compileOnSave")

  override fun getConfigFile(): VirtualFile = file

  override fun getConfigDirectory(): VirtualFile = file.parent!!

  override fun allowJs(): Boolean = flag("allowJs")

  /**
   * A string primitive goes through Boolean.parseBoolean, so "true" reads true, while 1, JSON null
   * or an object reads false.
   */
  override fun compileOnSave(): Boolean = explicitCompileOnSave?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

  override fun hasExplicitCompileOnSave(): Boolean = explicitCompileOnSave != null

  override fun resolveJsonModule(): Boolean = flag("resolveJsonModule")

  /**
   * Builds a new map on every call from the JSON, keeping key order.
   */
  override fun getRawCompilerOptions(): Map<String, Any> =
    JSLanguageServiceQueue.SharedGson.GSON.fromJson(compilerOptions, object : TypeToken<LinkedHashMap<String, Any>>() {}.type)

  override fun getBaseUrl(): VirtualFile? = path("baseUrl")

  override fun getRootDirFile(): VirtualFile? = path("rootDir")

  override fun getRootDirsFiles(): Collection<VirtualFile> = paths("rootDirs")

  override fun getTypeRoots(): Collection<VirtualFile> = paths("typeRoots")

  private fun flag(name: String): Boolean = compilerOptions.get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

  private fun path(name: String): VirtualFile? =
    compilerOptions.get(name)?.takeIf { it.isJsonPrimitive }?.asString?.let { configDirectory.findFileByRelativePath(it) }

  private fun paths(name: String): Collection<VirtualFile> =
    compilerOptions.getAsJsonArray(name)?.mapNotNull { configDirectory.findFileByRelativePath(it.asString) } ?: emptyList()

  /**
   * Equality goes by file alone, so configs parsed at different stamps of one file are equal.
   */
  override fun equals(other: Any?): Boolean = other is TypeScriptConfigImpl && other.file == file

  override fun hashCode(): Int = file.hashCode()

  companion object {
    /** The config of the file, null when its text is no JSON object. */
    @JvmStatic
    fun parse(file: VirtualFile): TypeScriptConfig? {
      val text = String(file.contentsToByteArray(), file.charset)
      // The lenient reader lets comments and other non-standard syntax through; any parse failure
      // yields null.
      val root = runCatching { JsonParser.parseReader(JsonReader(StringReader(text)).apply { isLenient = true }) }.getOrNull()
      return if (root is JsonObject) TypeScriptConfigImpl(file, root) else null
    }
  }
}
