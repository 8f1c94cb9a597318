// Stand-in for the platform's file status: how an item differs from its original.
package com.intellij.openapi.vcs

class FileStatus private constructor(val id: String) {
  override fun toString(): String = id

  companion object {
    @JvmField val NOT_CHANGED: FileStatus = FileStatus("NOT_CHANGED")
    @JvmField val ADDED: FileStatus = FileStatus("ADDED")
    @JvmField val MODIFIED: FileStatus = FileStatus("MODIFIED")
    @JvmField val DELETED: FileStatus = FileStatus("DELETED")
  }
}
