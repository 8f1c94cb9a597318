// Stand-in for the platform YAML plug-in's file type (files *.yaml, *.yml).
package org.jetbrains.yaml

import com.intellij.openapi.fileTypes.FileType

class YAMLFileType private constructor() : FileType {
  override val name: String get() = "YAML"
  override val defaultExtension: String get() = "yaml"
  override fun toString(): String = name

  companion object {
    @JvmField val YML = YAMLFileType()
  }
}
