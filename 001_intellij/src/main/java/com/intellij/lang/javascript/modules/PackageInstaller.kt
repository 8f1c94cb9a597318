/*
 * Runs npm install as a child process and reports the outcome to the listener as an
 * ErrorDescription, null meaning success. install locates the local node executable and
 * npm-cli.js, builds the arguments, then polls the process so a cancelled indicator can kill it,
 * while a daemon thread collects the merged output.
 */
package com.intellij.lang.javascript.modules

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.npm.registry.NpmRegistryService
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.webcore.packaging.PackageManagementService
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/**
 * Installs one npm package, at [version] (else the newest), into [installationDir]/node_modules with the package manager
 * that [packageManagerRef] names (`npm`: the one beside the interpreter, else the folder of a package manager), run by
 * [interpreter]. The registry is npm's own, unless [NpmRegistryService] was given one. [listener] hears of the start and
 * of the end, with what went wrong.
 */
class PackageInstaller(
  private val project: Project,
  private val interpreter: NodeJsInterpreter,
  private val packageManagerRef: NodePackageRef,
  private val packageName: String,
  private val version: String?,
  private val installationDir: Path,
  private val listener: PackageManagementService.Listener,
  private vararg val extraOptions: String,
) {
  fun run(indicator: ProgressIndicator) {
    listener.operationStarted(packageName)
    // An exception from any step, such as the process failing to start, is logged and still
    // reaches operationFinished as an error.
    val error = try {
      install(indicator)
    }
    catch (e: Exception) {
      LOG.warn("Cannot install $packageName", e)
      PackageManagementService.ErrorDescription(e.message ?: e.toString(), null, null, null)
    }
    listener.operationFinished(packageName, error)
  }

  private fun install(indicator: ProgressIndicator): PackageManagementService.ErrorDescription? {
    // Only a local interpreter gives a path this process can execute; any other kind ends with an
    // error before anything runs.
    val node = (interpreter as? NodeJsLocalInterpreter)?.interpreterSystemDependentPath
               ?: return PackageManagementService.ErrorDescription("Cannot run $interpreter here", null, null, null)
    val cli = findPackageManagerCli(node)
              ?: return PackageManagementService.ErrorDescription("Cannot find $packageManagerRef for $node", null, null, null)
    val registry = NpmRegistryService.getInstance()
    val command = mutableListOf(node, cli, "install", "--prefix", installationDir.toString(),
                                "--no-save", "--no-package-lock", "--no-audit", "--no-fund")
    if (registry.isRegistrySet) command += listOf("--registry", registry.registryUrl)
    command += extraOptions
    command += if (version != null) "$packageName@$version" else packageName
    val commandLine = command.joinToString(" ")
    indicator.text = "npm install ${command.last()}"
    LOG.info("Installing: $commandLine")

    // Merging stderr into stdout lets one reader thread drain all output, so the child does not
    // stall on a full pipe while this thread waits.
    val process = ProcessBuilder(command).directory(installationDir.toFile()).redirectErrorStream(true).start()
    val output = StringBuilder()
    val reader = Thread { process.inputStream.bufferedReader().forEachLine { synchronized(output) { output.appendLine(it) } } }
      .apply { isDaemon = true; start() }
    // Waiting in 100 ms slices lets a cancel be noticed within about that time.
    while (!process.waitFor(100, TimeUnit.MILLISECONDS)) {
      if (indicator.isCanceled) {
        process.destroyForcibly()
        return PackageManagementService.ErrorDescription("Installation of $packageName cancelled", commandLine, null, null)
      }
    }
    // The reader may still drain output after exit, so it gets up to 5 seconds; the text is then
    // read under its lock.
    reader.join(5000)
    val exitCode = process.exitValue()
    if (exitCode == 0) return null
    return PackageManagementService.ErrorDescription("$commandLine exited with code $exitCode", commandLine,
                                                     synchronized(output) { output.toString() }, null)
  }

  /** npm's `bin/npm-cli.js`: in the package manager folder that the reference names, else where Node.js installs it. */
  private fun findPackageManagerCli(node: String): String? {
    val named = File(packageManagerRef.toString())
    // An absolute reference is taken as the npm folder itself; otherwise both the interpreter's
    // folder and its symlink-resolved folder are searched, once each when they coincide.
    val folders = if (named.isAbsolute) listOf(named.toPath())
    else {
      val nodeDirs = listOfNotNull(File(node).absoluteFile.parentFile?.toPath(),
                                   runCatching { Path.of(node).toRealPath().parent }.getOrNull()).distinct()
      nodeDirs.flatMap { listOf(it.resolve("../lib/node_modules/npm"), it.resolve("node_modules/npm")) }
    }
    // The first candidate that is an existing file wins; null makes install report that the
    // package manager cannot be found.
    return folders.map { it.resolve("bin/npm-cli.js").normalize() }.firstOrNull { Files.isRegularFile(it) }?.toString()
  }

  companion object {
    private val LOG = logger<PackageInstaller>()
  }
}
