package com.intellij.database.extensions

import com.intellij.openapi.application.PathManager
import java.io.File

/** The user's scripts that lay out the files of generated schema scripts, kept with the settings. */
object SchemaLayoutScripts {
  /** Their folder, `extensions/com.intellij.database/schema` under the settings folder; null when there is none. */
  @JvmStatic
  fun getScriptsDirectory(): File? = File(PathManager.getConfigPath(), "extensions/com.intellij.database/schema").takeIf { it.isDirectory }
}
