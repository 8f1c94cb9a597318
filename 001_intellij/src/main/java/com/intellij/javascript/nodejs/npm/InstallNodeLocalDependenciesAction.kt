/*
 * Runs `npm install` for one package.json. It picks a Node.js interpreter, looks for npm among
 * that interpreter's global packages, and builds the command line on a NodeTargetRun. The started
 * process is shown in a console in the Run tool window. Any ExecutionException on the way,
 * including a missing interpreter or npm, is logged and shown as an error notification rather than
 * thrown on.
 */
package com.intellij.javascript.nodejs.npm

import com.intellij.execution.ExecutionException
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.ui.RunContentManager
import com.intellij.javascript.nodejs.NodeCommandLineUtil
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.targetRunOptions
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.lang.javascript.modules.ConsoleProgress
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Installs the dependencies of a package.json (`npm install` in its folder) and shows the run in a console. */
object InstallNodeLocalDependenciesAction {
  /**
   * Runs npm's own script with the project's interpreter (else the node on the PATH); nothing runs when there is no
   * interpreter or npm beside it, which a notification tells.
   */
  @JvmStatic
  fun runAndShowConsole(project: Project, packageJson: VirtualFile?) {
    // A null file, or one without a parent folder, returns here without any notification.
    val dir = packageJson?.parent ?: return
    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter ?: NodeJsLocalInterpreterManager.getInstance().detectMostRelevant()
    try {
      // getGlobalPackagesDir gives null for an interpreter that is not a NodeJsLocalInterpreter,
      // so such an interpreter fails the check below. The npm folder is not checked here; if its
      // CLI script is missing, configureNpmPackage throws.
      val npm = NodePackage.getGlobalPackagesDir(interpreter)?.resolve("npm")?.let { NpmNodePackage(it.toString()) }
      if (interpreter == null || npm == null) throw ExecutionException("Node.js with npm is not found")
      val targetRun = NodeTargetRun(interpreter, project, null, targetRunOptions(false))
      // The script parameter must come before "install", because node runs the first parameter as
      // the script and passes the rest to it as arguments.
      npm.configureNpmPackage(targetRun)
      targetRun.commandLineBuilder.addParameter("install")
      targetRun.commandLineBuilder.workingDirectory = targetRun.path(dir.path)
      val handler = targetRun.startProcess()
      val console = NodeCommandLineUtil.createConsole(handler, project, false)
      console.attachToProcess(handler)
      ConsoleProgress.install(console, handler)
      RunContentManager.getInstance(project).showRunContent(DefaultRunExecutor.getRunExecutorInstance(),
                                                            RunContentDescriptor(console, handler, "npm install"))
      // Called last, so the console is already attached to the handler and shown when the
      // process's output starts to be reported.
      handler.startNotify()
    }
    catch (e: ExecutionException) {
      logger<InstallNodeLocalDependenciesAction>().warn(e)
      // The notification group can be null, and then only the log entry is left.
      NotificationGroupManager.getInstance().getNotificationGroup("Node.js")
        ?.createNotification("Cannot install dependencies", e.message.orEmpty(), NotificationType.ERROR)?.notify(project)
    }
  }
}
