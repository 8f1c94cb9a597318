// Stand-in for the Node.js plug-in's dependency install: `npm install` run in a package.json's folder, its output printed
// as the run console would show it.
package com.intellij.javascript.nodejs.npm

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.util.concurrent.Future

object InstallNodeLocalDependenciesAction {
  /** Starts `npm install` (npm beside the node on the PATH) in the package.json's folder; its run, none without npm or file. */
  @JvmStatic
  fun runAndShowConsole(project: Project, packageJson: VirtualFile?): Future<Int>? {
    if (packageJson == null) return null
    val node = NodeJsLocalInterpreterManager.getInstance().detectMostRelevant() ?: return null
    val npm = File(node.interpreterSystemDependentPath).resolveSibling(if (File.separatorChar == '\\') "npm.cmd" else "npm")
    if (!npm.canExecute()) return null
    val dir = File(packageJson.parent!!.path)
    println("npm install in $dir")
    return ApplicationManager.getApplication().executeOnPooledThread(java.util.concurrent.Callable {
      val process = ProcessBuilder(npm.path, "install").directory(dir).redirectErrorStream(true).start()
      process.inputStream.bufferedReader().forEachLine { println("npm: $it") }
      process.waitFor()
    })
  }
}
