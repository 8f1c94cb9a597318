// Stand-in for the platform's in-memory virtual file: a name, a file type and text, on no disk.
package com.intellij.testFramework

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

open class LightVirtualFile(override val name: String, override val fileType: FileType, var content: CharSequence) : VirtualFile() {
  /** A file of the type its name gives. */
  constructor(name: String, content: CharSequence) : this(name, com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByFileName(name), content)

  /** The language of the text, when it is set apart from the file type's (an injected fragment's, say). */
  var language: com.intellij.lang.Language? = null

  override val path: String get() = "/$name"
  override val isDirectory: Boolean get() = false
  override val isValid: Boolean get() = true
  override val parent: VirtualFile? get() = null
  override val children: Array<VirtualFile> get() = emptyArray()
  override val length: Long get() = contentsToByteArray().size.toLong()
  override val timeStamp: Long = System.currentTimeMillis()
  override fun contentsToByteArray(): ByteArray = content.toString().toByteArray(charset)
  override val inputStream: InputStream get() = contentsToByteArray().inputStream()
  override fun getOutputStream(requestor: Any?): OutputStream = object : ByteArrayOutputStream() {
    override fun close() {
      content = toString(charset)
    }
  }
}
