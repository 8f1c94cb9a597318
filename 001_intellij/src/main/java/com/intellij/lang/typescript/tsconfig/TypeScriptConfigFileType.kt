/*
 * Names the tsconfig file type and its default extension; there is one shared INSTANCE, as the
 * constructor is private.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.openapi.fileTypes.FileType

/** The file type of tsconfig.json files. */
class TypeScriptConfigFileType private constructor() : FileType {
  override val name: String get() = "TypeScript Config"

  override val defaultExtension: String get() = "json"

  companion object {
    @JvmField
    val INSTANCE: TypeScriptConfigFileType = TypeScriptConfigFileType()
  }
}
