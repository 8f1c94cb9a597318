// Stand-in for the platform JSON plug-in's file type (files *.json).
package com.intellij.json

import com.intellij.openapi.fileTypes.FileType

open class JsonFileType protected constructor(override val name: String, override val defaultExtension: String) : FileType {
  override fun toString(): String = name

  companion object {
    @JvmField val INSTANCE = JsonFileType("JSON", "json")
  }
}
