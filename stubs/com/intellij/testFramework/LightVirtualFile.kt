// Stand-in for the platform's in-memory virtual file: a name, a file type and text, on no disk.
package com.intellij.testFramework

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

open class LightVirtualFile(private val name: String, private val fileType: FileType, var content: CharSequence) : VirtualFile() {
  /** A file of the type its name gives. */
  constructor(name: String, content: CharSequence) : this(name, com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByFileName(name), content)

  /** The language of the text, when it is set apart from the file type's (an injected fragment's, say). */
  var language: com.intellij.lang.Language? = null

  private val timeStamp: Long = System.currentTimeMillis()

  override fun getName(): String = name
  override fun getFileType(): FileType = fileType
  override fun getPath(): String = "/$name"
  override fun isDirectory(): Boolean = false
  override fun isValid(): Boolean = true
  override fun getParent(): VirtualFile? = null
  override fun getChildren(): Array<VirtualFile> = emptyArray()
  override fun getLength(): Long = contentsToByteArray().size.toLong()
  override fun getTimeStamp(): Long = timeStamp
  override fun contentsToByteArray(): ByteArray = content.toString().toByteArray(charset)
  override fun getInputStream(): InputStream = contentsToByteArray().inputStream()
  override fun getOutputStream(requestor: Any?): OutputStream = object : ByteArrayOutputStream() {
    override fun close() {
      content = toString(charset)
    }
  }
}
