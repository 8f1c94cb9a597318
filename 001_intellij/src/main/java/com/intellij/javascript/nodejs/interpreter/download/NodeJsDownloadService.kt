package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.util.function.Consumer

/** Makes sure an interpreter is on this machine before it runs. */
class NodeJsDownloadService private constructor() {
  /**
   * Gives [consumer] the interpreter to run: [interpreter] itself when it is installed; a release still to download is
   * downloaded into its default location first, and the installed one is given (nothing when the download fails).
   */
  fun ensureInstalled(project: Project?, interpreter: NodeJsInterpreter, consumer: Consumer<NodeJsInterpreter>) {
    // An interpreter that is not a download is given at once, on the calling thread.
    if (interpreter !is NodeDownloadableInterpreter) {
      consumer.accept(interpreter)
      return
    }
    // Downloads on a pooled thread. The consumer is then called on the event dispatch thread
    // through invokeLater.
    ApplicationManager.getApplication().executeOnPooledThread {
      try {
        val location = Path.of(NodeDownloadUtil.getDownloadLocation(interpreter.version))
        val installed = NodeDownloadUtil.downloadAndExtract(interpreter.version, location)
        ApplicationManager.getApplication().invokeLater { consumer.accept(installed) }
      }
      catch (e: Exception) {
        // On failure the error is only logged and the consumer is never called.
        logger<NodeJsDownloadService>().warn("Cannot download Node.js ${interpreter.version}", e)
      }
    }
  }

  companion object {
    /**
     * One shared instance; the constructor is private.
     */
    private val instance = NodeJsDownloadService()

    @JvmStatic
    fun getInstance(): NodeJsDownloadService = instance
  }
}
