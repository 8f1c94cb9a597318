/*
 * Locates helper files bundled with the JavaScript plugin and turns relative helper paths into
 * files or paths for running them. Every public entry point goes through findBundledHelpersDir,
 * and getFileRelativeToHelpersDir then resolves and checks the file. The two resolve variants
 * differ in return type and in which exceptions they wrap into an ExecutionException with a
 * localized cannot-find-file message.
 */
package com.intellij.javascript

import com.intellij.execution.ExecutionException
import com.intellij.idea.AppMode
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.util.JSPluginPathManager
import com.intellij.openapi.util.io.FileUtil
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path

object HelperFilesLocator {

  private fun findBundledHelpersDir(): Path {
    // The resource path passed to the plugin path manager depends on whether the application runs
    // in dev-server mode.
    val resourcePath =
      if (AppMode.isDevServer()) "javascript-plugin"
      else "JavaScriptLanguage/src"
    return JSPluginPathManager.getPluginResourceOrSource(HelperFilesLocator::class.java, "helpers", resourcePath).toPath()
  }

  @get:Deprecated("Use resolvePathOrThrowExecutionExecution(\".\") instead", ReplaceWith("resolvePathOrThrowExecutionExecution()", "com.intellij.javascript.HelperFilesLocator.resolvePathOrThrowExecutionExecution"))
  @get:JvmStatic
  val bundledHelpersDir: File
    get() = findBundledHelpersDir().toFile()

  @JvmStatic
  @Throws(IOException::class)
  fun getFileRelativeToHelpersDir(relativePath: String): File {
    val helpersDir = findBundledHelpersDir()
    // Separators are converted before resolving, and normalize collapses segments such as "a/../b"
    // to "b", so the existence check and the error message see the final path.
    val systemDependentRelativePath = FileUtil.toSystemDependentName(relativePath)
    val file = helpersDir.resolve(systemDependentRelativePath).normalize()
    if (!Files.exists(file)) {
      throw IOException("Cannot find $relativePath, no such file or directory ${file.toFile()}")
    }
    return file.toFile()
  }

  @JvmStatic
  @Throws(ExecutionException::class)
  fun resolvePathOrThrowExecutionExecution(relativePath: String): Path {
    try {
      return getFileRelativeToHelpersDir(relativePath).toPath()
    }
    catch (e: Exception) {
      // Only path-resolution failures become an ExecutionException; any other exception is
      // rethrown unchanged.
      if (e is IOException || e is InvalidPathException) {
        throw ExecutionException(JavaScriptBundle.message("dialog.message.cannot.find.file", relativePath), e)
      }
      else {
        throw e
      }
    }
  }

  @JvmStatic
  @Throws(ExecutionException::class)
  fun resolvePathForExecution(relativePath: String): String {
    try {
      val file = getFileRelativeToHelpersDir(relativePath)
      return file.absolutePath
    }
    catch (e: IOException) {
      throw ExecutionException(JavaScriptBundle.message("dialog.message.cannot.find.file", relativePath), e)
    }
  }
}
