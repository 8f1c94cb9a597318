package com.intellij.database.vfs

import com.intellij.sql.SqlFileType
import com.intellij.testFramework.LightVirtualFile

/** The source of a database object as a file, its text given by [loadSource] (the object's present source). */
class DatabaseElementSourceVirtualFileImpl(name: String, private val source: () -> CharSequence?) :
  LightVirtualFile(name, SqlFileType, source() ?: "") {
  /** The object's source now; null when the object is gone. */
  fun loadSource(): CharSequence? = source()
}
