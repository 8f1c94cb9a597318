/*
 * Wraps a node executable by its path. The reference it gives is that path, so
 * NodeJsInterpreterRef resolves it back while the file exists, and equality compares the same
 * string. The version is learned asynchronously by running the executable, and the last version
 * learned is cached.
 */
package com.intellij.javascript.nodejs.interpreter.local

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.util.text.SemVer
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

/** A node executable on this machine. */
class NodeJsLocalInterpreter(val interpreterSystemDependentPath: String) : NodeJsInterpreter() {
  override fun toRef(): NodeJsInterpreterRef = NodeJsInterpreterRef.create(interpreterSystemDependentPath)

  /**
   * Written on a pooled thread and read from other threads.
   */
  @Volatile
  private var cachedVersion: SemVer? = null

  /** The version the last [fetchVersion] told. */
  override fun getCachedVersion(): SemVer? = cachedVersion

  /** Runs `node --version` on a pooled thread; its "v20.11.0" answer is given without the v. */
  override fun fetchVersion(consumer: Consumer<SemVer?>) {
    ApplicationManager.getApplication().executeOnPooledThread {
      val version = try {
        val process = ProcessBuilder(interpreterSystemDependentPath, "--version").redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().use { it.readText() }.trim()
        // Null on timeout, non-zero exit or unparsable text. The output is read to its end before
        // waiting, so the 30-second limit starts only after that.
        if (process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0) SemVer.parseFromText(output.removePrefix("v")) else null
      }
      catch (e: Exception) {
        logger<NodeJsLocalInterpreter>().warn("Cannot fetch the version of $interpreterSystemDependentPath", e)
        null
      }
      // A failed fetch keeps the earlier cached version.
      version?.let { cachedVersion = it }
      consumer.accept(version)
    }
  }

  /**
   * Null means valid; only the file's presence is checked.
   */
  override fun validate(project: Project?): String? =
    if (Files.isRegularFile(Path.of(interpreterSystemDependentPath))) null else "Node.js interpreter not found: $interpreterSystemDependentPath"

  override fun equals(other: Any?): Boolean = other is NodeJsLocalInterpreter && other.interpreterSystemDependentPath == interpreterSystemDependentPath

  override fun hashCode(): Int = interpreterSystemDependentPath.hashCode()

  override fun toString(): String = interpreterSystemDependentPath
}
