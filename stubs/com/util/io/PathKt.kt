// Stand-in for the platform's Path helpers (com.intellij.util.io) and the data stream helpers.
package com.intellij.util.io

import java.io.DataInput
import java.io.DataOutput
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path

fun Path.createDirectories(): Path = Files.createDirectories(this)

/** Creates the path's parent folders; returns the path. */
fun Path.createParentDirectories(): Path = apply { parent?.let { Files.createDirectories(it) } }

fun Path.delete(recursively: Boolean = true) {
  if (!Files.exists(this)) return
  if (recursively && Files.isDirectory(this)) Files.walk(this).use { s -> s.sorted(Comparator.reverseOrder()).forEach(Files::delete) }
  else Files.delete(this)
}

fun Path.exists(): Boolean = Files.exists(this)

fun Path.isDirectory(): Boolean = Files.isDirectory(this)

fun Path.isFile(): Boolean = Files.isRegularFile(this)

fun Path.inputStream(): InputStream = Files.newInputStream(this)

fun Path.readBytes(): ByteArray = Files.readAllBytes(this)

fun Path.readText(): String = Files.readString(this)

fun Path.write(data: ByteArray): Path {
  parent?.let { Files.createDirectories(it) }
  return Files.write(this, data)
}

val Path.systemIndependentPath: String get() = toString().replace('\\', '/')

object DataInputOutputUtil {
  // Writes a fixed four-byte int, unlike the platform, whose writeINT uses a variable-length
  // encoding of one to five bytes, so data written here reads back only through this stub's
  // readINT.
  @JvmStatic fun writeINT(out: DataOutput, value: Int) = out.writeInt(value)
  @JvmStatic fun readINT(input: DataInput): Int = input.readInt()
}
