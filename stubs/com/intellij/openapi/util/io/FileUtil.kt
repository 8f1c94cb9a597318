// Stand-in for the platform's FileUtil: temp files, file text, deleting (by renaming away first), copying and
// path-string helpers.
package com.intellij.openapi.util.io

import java.io.File
import java.io.FileFilter
import java.nio.file.Files
import java.nio.file.Path

object FileUtil {
  /** The folder for temporary files. */
  @JvmStatic
  fun getTempDirectory(): String = System.getProperty("java.io.tmpdir")

  /** The first of [parent]/[prefix][extension], [parent]/[prefix]1[extension], ... that does not exist. */
  @JvmStatic
  fun findSequentNonexistentFile(parent: File, prefix: String, extension: String): File {
    val ext = if (extension.isEmpty() || extension.startsWith('.')) extension else ".$extension"
    return generateSequence(0) { it + 1 }.map { File(parent, prefix + (if (it == 0) "" else it.toString()) + ext) }.first { !it.exists() }
  }

  @JvmStatic
  fun isAbsolute(path: String): Boolean = File(path).isAbsolute || path.startsWith("/")

  @JvmStatic
  @JvmOverloads
  @Throws(java.io.IOException::class)
  fun createTempFile(prefix: String, suffix: String?, deleteOnExit: Boolean = false): File =
    File.createTempFile(prefix.padEnd(3, '_'), suffix).also { if (deleteOnExit) it.deleteOnExit() }

  @JvmStatic
  @Throws(java.io.IOException::class)
  fun createTempDirectory(prefix: String, suffix: String?): File = java.nio.file.Files.createTempDirectory(prefix + suffix.orEmpty()).toFile()

  @JvmStatic
  fun createTempDirectory(prefix: String, suffix: String?, deleteOnExit: Boolean): File =
    createTempDirectory(prefix, suffix).also { if (deleteOnExit) it.deleteOnExit() }

  @JvmStatic
  @Throws(java.io.IOException::class)
  fun writeToFile(file: File, text: String) = file.writeText(text)

  @JvmStatic
  fun deleteWithRenaming(file: File): Boolean = deleteWithRenaming(file.toPath())

  /** Moves the file or tree aside, then deletes it; true when nothing is left at the path. */
  @JvmStatic
  fun deleteWithRenaming(path: Path): Boolean {
    if (!Files.exists(path)) return true
    val target = runCatching { Files.move(path, path.resolveSibling("${path.fileName}.__del__${System.nanoTime()}")) }.getOrDefault(path)
    return runCatching { Files.walk(target).use { s -> s.sorted(Comparator.reverseOrder()).forEach(Files::delete) } }.isSuccess && !Files.exists(path)
  }

  @JvmStatic
  fun deleteWithRenamingIfExists(path: Path) {
    if (Files.exists(path)) deleteWithRenaming(path)
  }

  @JvmStatic
  fun rename(source: File, newName: String) {
    Files.move(source.toPath(), source.toPath().resolveSibling(newName))
  }

  @JvmStatic
  @Throws(java.io.IOException::class)
  fun copyDir(from: File, to: File) = copyDir(from, to, null)

  @JvmStatic
  @Throws(java.io.IOException::class)
  fun copyDir(from: File, to: File, filter: FileFilter?) {
    val source = from.toPath()
    if (!Files.isDirectory(source)) return
    Files.walk(source).use { s -> s.toList() }.forEach { p ->
      if (filter != null && !filter.accept(p.toFile())) return@forEach
      val target = to.toPath().resolve(source.relativize(p).toString())
      if (Files.isDirectory(p)) Files.createDirectories(target)
      else Files.copy(p, Files.createDirectories(target.parent).resolve(target.fileName))
    }
  }

  /** Forward slashes, no doubled or trailing slash. */
  @JvmStatic
  fun normalize(path: String): String {
    val result = path.replace('\\', '/').replace(Regex("/{2,}"), "/")
    return if (result.length > 1 && result.endsWith("/")) result.dropLast(1) else result
  }

  @JvmStatic
  fun isAncestor(ancestor: String, file: String, strict: Boolean): Boolean {
    val a = normalize(ancestor)
    val f = normalize(file)
    if (f == a) return !strict
    return f.startsWith(if (a.endsWith("/")) a else "$a/")
  }

  /** Replaces characters not allowed in file names (strictly: all but letters, digits, '-', '_' and '.') by '_'. */
  @JvmStatic
  fun sanitizeFileName(name: String, strict: Boolean): String = name.map { c ->
    val bad = if (strict) !(c.isLetterOrDigit() || c == '-' || c == '_' || c == '.') else c in "/\\:*?\"<>|" || c < ' '
    if (bad) '_' else c
  }.joinToString("")

  /** Walks the folder and everything under it. */
  @JvmStatic
  fun fileTraverser(root: File): com.intellij.util.containers.JBTreeTraverser<File> =
    com.intellij.util.containers.JBTreeTraverser.from<File> { f -> f.listFiles()?.sortedBy { it.name } ?: emptyList() }.withRoot(root)

  /** The path with the user's home at its start written as ~. */
  @JvmStatic
  fun getLocationRelativeToUserHome(path: String): String {
    val home = System.getProperty("user.home")
    return if (path == home || path.startsWith(home + File.separator)) "~" + path.substring(home.length) else path
  }

  /** The path with a leading ~ replaced by the user's home. */
  @JvmStatic
  fun expandUserHome(path: String): String =
    if (path == "~" || path.startsWith("~/") || path.startsWith("~" + File.separator)) System.getProperty("user.home") + path.substring(1) else path

  /** Whether the two paths name the same file, '/' and '\\' alike. */
  @JvmStatic
  fun pathsEqual(path1: String?, path2: String?): Boolean =
    path1 != null && path2 != null && toSystemIndependentName(path1).trimEnd('/') == toSystemIndependentName(path2).trimEnd('/')

  @JvmStatic
  fun toSystemIndependentName(path: String): String = path.replace('\\', '/')

  @JvmStatic
  fun toSystemDependentName(path: String): String = path.replace('/', File.separatorChar).replace('\\', File.separatorChar)

  /** The path with its "." and ".." parts resolved, [separatorChar] its separator. */
  @JvmStatic
  fun toCanonicalPath(path: String, separatorChar: Char): String {
    val parts = ArrayDeque<String>()
    for (part in path.split('/', '\\')) when (part) {
      "", "." -> {}
      ".." -> parts.removeLastOrNull()
      else -> parts.addLast(part)
    }
    return (if (path.startsWith('/') || path.startsWith('\\')) separatorChar.toString() else "") + parts.joinToString(separatorChar.toString())
  }

  /** The path with its "." and ".." parts resolved, '/' its separator. */
  @JvmStatic
  fun toCanonicalPath(path: String?): String = toCanonicalPath(path!!, '/')

  /** The parts joined by the system's separator. */
  @JvmStatic
  fun join(vararg parts: String): String = parts.joinToString(File.separator)

  /** The path with [separatorChar] for each separator. */
  @JvmStatic
  fun toSystemDependentName(path: String, separatorChar: Char): String = path.replace('/', separatorChar).replace('\\', separatorChar)
}
