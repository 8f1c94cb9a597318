package com.intellij.lang.javascript.library.typings

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path

/** Where downloaded packages (typings, language servers) are installed, one folder a package and version. */
interface TypingsStorage {
  /** The root folder of the downloads, as a path of this machine. */
  fun getGlobalAutoDownloadTypesDirectoryPathOnHost(): String?

  /** Creates the folder [path] for [typingsPackage]; false when it cannot be made. */
  fun createDirectory(path: String, typingsPackage: TypeScriptPackageName): Boolean
}

/** The downloads folder in the system folder; a package meant for WSL is installed here too, there is no WSL here. */
private object LocalTypingsStorage : TypingsStorage {
  /**
   * The downloads live in the IDE's system folder, under javascript/typings.
   */
  override fun getGlobalAutoDownloadTypesDirectoryPathOnHost(): String =
    Path.of(PathManager.getSystemPath(), "javascript", "typings").toString()

  /**
   * True also when the folder already exists; any failure, such as a file in the way, gives false
   * instead of throwing.
   */
  override fun createDirectory(path: String, typingsPackage: TypeScriptPackageName): Boolean =
    runCatching { Files.isDirectory(Files.createDirectories(Path.of(path))) }.getOrDefault(false)
}

/**
 * Every package and project, WSL ones included, gets the local storage.
 */
fun selectTypingsStorage(typingsPackage: TypeScriptPackageName?, project: Project?): TypingsStorage = LocalTypingsStorage
