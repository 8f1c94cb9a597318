// Stand-in for the platform's IDE starter: the application starter that opens the project named on the command line.
package com.intellij.idea

import com.intellij.ide.AppLifecycleListener
import com.intellij.ide.CliResult
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.ex.ApplicationEx
import com.intellij.openapi.application.ex.ApplicationManagerEx
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

open class IdeStarter : ApplicationStarter {
  override fun main(args: List<String>) {
    openProjectIfNeeded(args, ApplicationManagerEx.getApplicationEx(), object : AppLifecycleListener {}).get()
    javax.swing.SwingUtilities.invokeAndWait {}  // what the starter left for the UI thread, such as opening the project
  }

  open fun openProjectIfNeeded(args: List<String>, app: ApplicationEx, lifecyclePublisher: AppLifecycleListener): CompletableFuture<*> {
    args.getOrNull(1)?.let { Main.openProject(Paths.get(it).toAbsolutePath().normalize()) }
    return CompletableFuture.completedFuture(null)
  }

  open fun canProcessExternalCommandLine(): Boolean = false

  open fun processExternalCommandLineAsync(args: List<String>, currentDirectory: String?): Future<CliResult> =
    CompletableFuture.completedFuture(CliResult.OK)
}

object SplashManager {
  /**
   * Does nothing here; the platform hides its splash screen.
   */
  @JvmStatic
  fun hideBeforeShow(window: java.awt.Window?) {}
}
