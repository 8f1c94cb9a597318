/*
 * Creates an npm run configuration for one package.json script and the profile that runs it.
 * npmConfiguration finds the project folder's package.json. It then reuses a configuration for the
 * same file and script or registers a new NpmRunConfiguration, and selects it. When run, the
 * RunProfileState resolves the project's Node.js interpreter and the npm folder beside it. It
 * builds `npm run <script>` in the package.json folder, starts the process and attaches a console
 * to it.
 */
package com.intellij.javascript

import com.intellij.execution.ExecutionException
import com.intellij.execution.ExecutionResult
import com.intellij.execution.Executor
import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.javascript.nodejs.NodeCommandLineUtil
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.targetRunOptions
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.npm.NpmNodePackage
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.vfs.VirtualFile

object CreateRunConfigurationUtil {
  /**
   * Adds and selects an npm run configuration of the project folder's package.json that runs [scriptName]; nothing
   * when the folder has no package.json, and the existing one when it is there.
   */
  @JvmStatic
  fun npmConfiguration(project: Project, scriptName: String): RunnerAndConfigurationSettings? {
    val packageJson = PackageJsonUtil.findChildPackageJsonFile(project.guessProjectDir()) ?: return null
    val runManager = RunManager.getInstance(project)
    // Matching both the file and the script name keeps one configuration per script, so repeated
    // calls add no duplicates; the safe cast skips configurations of other types.
    val settings = runManager.allSettings.firstOrNull { (it.configuration as? NpmRunConfiguration)?.let { c -> c.packageJson == packageJson && c.scriptName == scriptName } == true }
                   ?: runManager.createConfiguration(NpmRunConfiguration(project, packageJson, scriptName)).also(runManager::addConfiguration)
    // Selection happens for reused and newly created settings alike.
    runManager.selectedConfiguration = settings
    return settings
  }
}

/** `npm run <script>` in the folder of a package.json, with the project's Node.js and the npm beside it. */
class NpmRunConfiguration(override val project: Project, val packageJson: VirtualFile, val scriptName: String) : RunConfiguration {
  /**
   * The script name is also the configuration name, so configurations for the same script in
   * different package.json files share a name.
   */
  override fun getName(): String = scriptName

  /**
   * The interpreter and npm are resolved only when the state executes, so a change to the
   * project's interpreter takes effect on the next run.
   */
  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState = RunProfileState { _, _ ->
    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter ?: throw ExecutionException("Node.js interpreter is not configured")
    // npm is taken to be the npm folder under the interpreter's global packages folder; for
    // example, a packages folder dir gives dir/npm.
    val npm = NodePackage.getGlobalPackagesDir(interpreter)?.resolve("npm")?.let { NpmNodePackage(it.toString()) }
              ?: throw ExecutionException("npm is not found beside $interpreter")
    val targetRun = NodeTargetRun(interpreter, project, null, targetRunOptions(false))
    npm.configureNpmPackage(targetRun)
    targetRun.commandLineBuilder.addParameters("run", scriptName)
    // Sets the working directory to the package.json's folder so npm runs against that file; a
    // file without a parent leaves it null.
    targetRun.commandLineBuilder.workingDirectory = packageJson.parent?.path
    val handler = targetRun.startProcess()
    // Attaching the console to the handler routes the process output into it.
    val console = NodeCommandLineUtil.createConsole(handler, project, false).also { it.attachToProcess(handler) }
    // The result offers no extra actions besides the console and the process handler.
    object : ExecutionResult {
      override fun getExecutionConsole(): ExecutionConsole = console
      override fun getActions(): Array<AnAction> = emptyArray()
      override fun getProcessHandler(): ProcessHandler = handler
    }
  }
}
