package com.intellij.lang.javascript.service.protocol

/**
 * A path of this machine's file system as the language service process gets it.
 */
class LocalFilePath private constructor(val path: String) {
  /**
   * Paths are equal only as exact strings; nothing is normalized, so "a/b" and "a\b" differ.
   */
  override fun equals(other: Any?): Boolean = other is LocalFilePath && path == other.path

  override fun hashCode(): Int = path.hashCode()

  override fun toString(): String = path

  companion object {
    /**
     * null in gives null out.
     */
    @JvmStatic
    fun create(path: String?): LocalFilePath? = path?.let { LocalFilePath(it) }

    /** The path, null for none. */
    @JvmStatic
    fun getPath(path: LocalFilePath?): String? = path?.path

    /** A path of this machine's disk as a service gets it, with '/' separators. */
    /** The path on this machine's disk, null for none. */
    @JvmStatic
    fun getNioPath(path: LocalFilePath?): java.nio.file.Path? = path?.let { java.nio.file.Path.of(it.path) }

    /**
     * Example: "C:\a\b" becomes "C:/a/b". Only backslashes are changed.
     */
    @JvmStatic
    fun asLocalFilePath(path: java.nio.file.Path): String = path.toString().replace('\\', '/')
  }
}
