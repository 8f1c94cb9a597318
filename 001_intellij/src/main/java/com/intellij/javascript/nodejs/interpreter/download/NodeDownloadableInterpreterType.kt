package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.text.SemVer
import java.util.function.Consumer

/** Interpreters not on this machine yet: Node.js releases, downloaded when they are first needed. */
class NodeDownloadableInterpreterType private constructor() {
  /** Offered while no node is installed on this machine. */
  fun isActive(): Boolean = NodeJsLocalInterpreterManager.getInstance().detectMostRelevant() == null

  /** The newest LTS release of the release list; none when the list cannot be read. */
  fun getInterpreters(): List<NodeJsInterpreter> =
    try {
      // take(1) keeps only the first LTS entry of sortedVersions, so at most one interpreter is
      // offered.
      downloadAndParse().sortedVersions.filter { it.lts != null }.take(1).map { NodeDownloadableInterpreter(it.version) }
    }
    catch (e: Exception) {
      // Network or parse failures are logged and give an empty list, never an exception.
      logger<NodeDownloadableInterpreterType>().warn("Cannot read the Node.js release list", e)
      emptyList()
    }

  companion object {
    /**
     * One shared instance; the constructor is private.
     */
    private val instance = NodeDownloadableInterpreterType()

    @JvmStatic
    fun getInstance(): NodeDownloadableInterpreterType = instance
  }
}

/** A Node.js release to download into its default location. */
class NodeDownloadableInterpreter(val version: SemVer) : NodeJsInterpreter() {
  /**
   * Named by its presentable name. Once stored and reloaded, that name is resolved as a path, not
   * as this release.
   */
  override fun toRef(): NodeJsInterpreterRef = NodeJsInterpreterRef.create(this)

  /**
   * The version is known without running anything, and the consumer is called on the caller's
   * thread.
   */
  override fun fetchVersion(consumer: Consumer<SemVer?>) = consumer.accept(version)

  override fun getPresentableName(): String = "Download Node.js $version"
}
