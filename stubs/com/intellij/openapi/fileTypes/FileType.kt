// Stand-in for the platform's file types: a type per name, found by name or by a file's extension.
package com.intellij.openapi.fileTypes

import java.util.concurrent.ConcurrentHashMap

interface FileType {
  val name: String
  val defaultExtension: String get() = ""
  val isBinary: Boolean get() = false
}

class NamedFileType(override val name: String, override val defaultExtension: String, override val isBinary: Boolean) : FileType {
  override fun toString(): String = name
}

class FileTypeRegistry private constructor() {
  private val byName = ConcurrentHashMap<String, FileType>()
  private val known = mapOf("java" to "JAVA", "kt" to "Kotlin", "class" to "CLASS", "xml" to "XML", "json" to "JSON", "txt" to "PLAIN_TEXT",
                            "md" to "Markdown", "properties" to "Properties", "jar" to "ARCHIVE", "zip" to "ARCHIVE",
                            "js" to "JavaScript", "ts" to "TypeScript", "sql" to "SQL", "yaml" to "YAML", "yml" to "YAML")

  /**
   * Any name gives a file type in this stub, made on first ask and kept after that, unlike the
   * platform's registry, which gives null for a name it does not know.
   */
  fun findFileTypeByName(name: String): FileType = byName.getOrPut(name) {
    NamedFileType(name, known.entries.firstOrNull { it.value == name }?.key ?: "", name in setOf("CLASS", "ARCHIVE", "UNKNOWN"))
  }

  /** The file types that descriptors register (`<fileType name implementationClass fieldName extensions/>`), by extension. */
  private val registered: Map<String, FileType> by lazy {
    com.intellij.idea.PluginRegistry.entries("com.intellij.fileType").flatMap { entry ->
      val type = Class.forName(entry.attributes.getValue("implementationClass")).getField(entry.attributes["fieldName"] ?: "INSTANCE").get(null) as FileType
      entry.attributes["extensions"].orEmpty().split(';').filter { it.isNotEmpty() }.map { it to type }
    }.toMap()
  }

  /** The file types the descriptors register. */
  val registeredFileTypes: Collection<FileType> get() = registered.values.distinct()

  /** The file types that descriptors register for whole file names (`fileNames="a;b"`). */
  private val registeredNames: Map<String, FileType> by lazy {
    com.intellij.idea.PluginRegistry.entries("com.intellij.fileType").flatMap { entry ->
      val names = entry.attributes["fileNames"].orEmpty().split(';').filter { it.isNotEmpty() }
      if (names.isEmpty()) return@flatMap emptyList()
      val type = Class.forName(entry.attributes.getValue("implementationClass")).getField(entry.attributes["fieldName"] ?: "INSTANCE").get(null) as FileType
      names.map { it to type }
    }.toMap()
  }

  fun getFileTypeByFileName(fileName: CharSequence): FileType {
    registeredNames[fileName.toString().substringAfterLast('/')]?.let { return it }
    val extension = fileName.toString().substringAfterLast('.', "").lowercase()
    return registered[extension] ?: findFileTypeByName(known[extension] ?: if ('.' in fileName) "UNKNOWN" else "PLAIN_TEXT")
  }

  fun isFileOfType(file: com.intellij.openapi.vfs.VirtualFile, type: FileType): Boolean = getFileTypeByFileName(file.name) == type

  companion object {
    private val instance = FileTypeRegistry()

    @JvmStatic
    fun getInstance(): FileTypeRegistry = instance
  }
}
