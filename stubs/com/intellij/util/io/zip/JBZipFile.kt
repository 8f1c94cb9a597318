// Stand-in for the platform's JBZipFile: a zip opened for reading and adding entries (over the JDK's zip file system).
package com.intellij.util.io.zip

import java.io.Closeable
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.FileTime

class JBZipFile(file: Path, readOnly: Boolean) : Closeable {
  private val fs = FileSystems.newFileSystem(file, mapOf("create" to (!readOnly).toString(), "noCompression" to "true"))

  inner class JBZipEntry(val name: String) {
    var time: Long = System.currentTimeMillis()

    fun setData(bytes: ByteArray) {
      val path = fs.getPath(name)
      path.parent?.let { Files.createDirectories(it) }
      Files.write(path, bytes)
      Files.setLastModifiedTime(path, FileTime.fromMillis(time))
    }

    fun getData(): ByteArray = Files.readAllBytes(fs.getPath(name))
  }

  fun getOrCreateEntry(name: String): JBZipEntry = JBZipEntry(name)

  override fun close() = fs.close()
}
