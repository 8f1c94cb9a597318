/*
 * Serves as the script engine's file system and answers reads only. Three fixed plugin script
 * names are served from the handler's templates. Any other path is resolved against the directory
 * of the handler's source file and must stay inside it, with a fallback that appends ".js".
 * Directory creation, deletion, listing and attribute reads do nothing or return empty results.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileUtil
import org.apache.commons.compress.utils.IOUtils
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel
import org.graalvm.polyglot.io.FileSystem
import java.net.URI
import java.nio.channels.SeekableByteChannel
import java.nio.file.AccessMode
import java.nio.file.DirectoryStream
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.OpenOption
import java.nio.file.Path
import java.nio.file.attribute.FileAttribute
import kotlin.io.path.name

/**
 * This fileSystem gives js access to the Plugin's js files and
 * to files residing next to the source file in the project
 */
class RawJsContextFileSystem(private val handler: HttpClientGraalVmJsHandler) : FileSystem {
  override fun parsePath(uri: URI?): Path {
    return Path.of(uri!!)
  }

  override fun parsePath(path: String?): Path {
    return Path.of(path!!)
  }

  override fun checkAccess(path: Path?, modes: Set<AccessMode?>?, vararg linkOptions: LinkOption?) {

  }

  override fun createDirectory(dir: Path?, vararg attrs: FileAttribute<*>?) {
  }

  override fun delete(path: Path?) {

  }

  override fun newByteChannel(path: Path?, options: Set<OpenOption?>?, vararg attrs: FileAttribute<*>?): SeekableByteChannel {
    @Suppress("SpellCheckingInspection")
    if (pluginsJsFiles(path)) {
      val content = handler.readJsHandlerTemplate(path!!.name).encodeToByteArray()
      return SeekableInMemoryByteChannel(IOUtils.toByteArray(content.inputStream()))
    }

    // A null parent makes findFileUnder return null rather than fail.
    val dir = handler.sourceFile.parent
    // The path is taken relative to the source file's directory, so "lib/util" is looked up
    // beneath it.
    val file = findFileUnder(dir, path!!.toString())

    var `is` =  file?.inputStream
    // If "lib/util" is not found, "lib/util.js" is tried next; if that also fails,
    // NoSuchFileException is thrown.
    if (file == null || `is` == null) {
      // fall back to the same name with the .js extension
      val file1 = findFileUnder(handler.sourceFile.parent, "${path.toString()}.js")
      `is` = file1?.inputStream
    }

    return SeekableInMemoryByteChannel(IOUtils.toByteArray(`is` ?: throw NoSuchFileException(path.toString())))
  }

  private fun findFileUnder(dir: VirtualFile?, relativePath: String): VirtualFile? {
    val file = VirtualFileUtil.findFile(dir ?: return null, relativePath) ?: return null
    // Files that resolve outside the directory, for instance through "..", are rejected by
    // returning null.
    return if (VfsUtilCore.isAncestor(dir, file, false)) file else null
  }

  private fun pluginsJsFiles(path: Path?): Boolean {
    return path!!.name == "js-graalvm-pre-script-handler.js" ||
           path.name == "js-graalvm-stdlib.js" ||
           path.name == "js-graalvm-response-handler.js"
  }

  private fun calculatePathFromPath(path: Path, manipulation: (Path) -> Path):  Path {
    return path
  }

  /**
   * Listing always yields an empty stream, whatever the directory or filter.
   */
  override fun newDirectoryStream(dir: Path?, filter: DirectoryStream.Filter<in Path?>?): DirectoryStream<Path?> {
    return object : DirectoryStream<Path?> {
      override fun iterator(): MutableIterator<Path?> = mutableListOf<Path?>().iterator()

      override fun close() {
      }
    }
  }

  override fun toAbsolutePath(path: Path): Path? {
    return calculatePathFromPath(path) { it.toAbsolutePath() }
  }

  override fun toRealPath(path: Path, vararg linkOptions: LinkOption): Path? {
    return calculatePathFromPath(path) { it.toRealPath(*linkOptions) }
  }

  override fun readAttributes(path: Path?, attributes: String?, vararg options: LinkOption?): MutableMap<String?, Any?>? {
    return emptyMap<String?, Any?>().toMutableMap()
  }
}
