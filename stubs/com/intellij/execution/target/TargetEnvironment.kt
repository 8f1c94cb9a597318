// Stand-in for the platform's run targets: the platform of a target, what a language runtime learns of one, and a volume whose files
// are downloaded from the target.
package com.intellij.execution.target

import com.intellij.execution.Platform
import com.intellij.execution.process.ProcessOutput
import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Path
import java.util.concurrent.CompletableFuture

class TargetPlatform(val platform: Platform)

abstract class LanguageRuntimeType {
  /** Asks a target what a language runtime needs to know of it. */
  abstract class Introspectable {
    abstract fun getTargetPlatform(): CompletableFuture<TargetPlatform>
    abstract fun promiseEnvironmentVariable(varName: String): CompletableFuture<String?>
    abstract fun promiseExecuteScript(script: List<String>): CompletableFuture<ProcessOutput>
  }
}

abstract class TargetEnvironment {
  /** A folder of this machine and where it is on the target. */
  interface Volume {
    val localRoot: Path
    fun resolveTargetPath(relativePath: String): String
  }

  interface DownloadableVolume : Volume {
    fun download(relativePath: String, progressIndicator: ProgressIndicator)
  }
}
