/*
 * Stands for node inside a WSL distribution. Its version comes from running that path through
 * wsl.exe on a pooled thread and is parsed as for a local node; no version is cached.
 */
package com.intellij.javascript.nodejs.interpreter.wsl

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.text.SemVer
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

/** A node executable inside a WSL distribution, run through wsl.exe. */
class WslNodeInterpreter(val wslDistributionId: String, val interpreterPath: String) : NodeJsInterpreter() {
  /**
   * The reference holds this object itself, named by the presentable name below.
   */
  override fun toRef(): NodeJsInterpreterRef = NodeJsInterpreterRef.create(this)

  override fun fetchVersion(consumer: Consumer<SemVer?>) {
    ApplicationManager.getApplication().executeOnPooledThread {
      val version = try {
        // The arguments after -- run inside the distribution.
        val process = ProcessBuilder("wsl.exe", "-d", wslDistributionId, "--", interpreterPath, "--version").redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().use { it.readText() }.trim()
        if (process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0) SemVer.parseFromText(output.removePrefix("v")) else null
      }
      catch (e: Exception) {
        // Any failure, including a missing wsl.exe, gives null without a log entry.
        null
      }
      consumer.accept(version)
    }
  }

  override fun getPresentableName(): String = "WSL ($wslDistributionId): $interpreterPath"
}
