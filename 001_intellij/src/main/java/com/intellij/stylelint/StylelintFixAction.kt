package com.intellij.stylelint

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.linter.JSLinterInput
import com.intellij.lang.javascript.psi.util.JSProjectUtil
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Fixes a style sheet with Stylelint: `stylelint --fix` on the file's text, run by the project's Node.js. */
class StylelintFixAction {
  fun isEnabled(project: Project, file: VirtualFile): Boolean = StylelintConfiguration.getInstance(project).isEnabled

  /** The file's name matches the files pattern of the options. */
  fun isFileAccepted(project: Project, file: VirtualFile): Boolean {
    val pattern = StylelintConfiguration.getInstance(project).extendedState.state.filesPattern
    return FileSystems.getDefault().getPathMatcher("glob:$pattern").matches(Path.of(file.name))
  }

  fun saveDocumentsIfNeeded() {
    FileDocumentManager.getInstance().saveAllDocuments()
  }

  /**
   * The fixed text, or null when Stylelint is not found or fails. Stylelint reads the text from its input and writes the
   * fixed text out; it ends with 2 when problems it cannot fix are left, which still gives the fixed text.
   */
  fun runStylelintFix(input: JSLinterInput<StylelintState>): String? {
    // The package folder set in the options comes first; otherwise stylelint is searched under
    // node_modules going up from the file; when neither exists, nothing runs.
    val packageDir = input.state.packagePath?.let { Path.of(it) }
                     ?: JSProjectUtil.traverseUpAndFindFirst(input.virtualFile) { it.findChild("node_modules")?.findChild("stylelint") }?.toNioPath()
                     ?: return null.also { LOG.warn("No stylelint package for ${input.virtualFile.path}") }
    val executable = findExecutable(packageDir) ?: return null.also { LOG.warn("No stylelint executable in $packageDir") }
    // An interpreter that is not local is not used; "node" is then found on the system path.
    val node = (NodeJsInterpreterManager.getInstance(input.project).interpreterRef.resolve(input.project) as? NodeJsLocalInterpreter)
                 ?.interpreterSystemDependentPath ?: "node"
    val command = mutableListOf(node, executable.toString(), "--fix", "--stdin", "--stdin-filename", input.virtualFile.path)
    input.state.configFilePath?.let { command += listOf("--config", it) }
    val process = ProcessBuilder(command).directory(input.virtualFile.parent?.toNioPath()?.toFile()).start()
    // Errors are read on another thread while the text is written and the output read, so a full
    // error pipe cannot stall Stylelint.
    val errorsText = CompletableFuture.supplyAsync { process.errorStream.bufferedReader().use { it.readText() } }
    // Closing the input ends it; Stylelint reads the text until then, before it writes the fix.
    process.outputStream.use { it.write(input.fileContent.toByteArray(input.virtualFile.charset)) }
    val output = process.inputStream.bufferedReader(input.virtualFile.charset).use { it.readText() }
    val errors = errorsText.join()
    // Only exit codes 0 and 2 count as success; any other code, or a run longer than 60 seconds,
    // gives null.
    if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() !in setOf(0, 2)) {
      LOG.warn("Stylelint failed on ${input.virtualFile.path}: $errors")
      return null
    }
    // Empty output counts as a failure too.
    return output.ifEmpty { null }
  }

  /** The package's stylelint command, as its package.json names it. */
  private fun findExecutable(packageDir: Path): Path? {
    // A folder without a package.json has no executable.
    val packageJson = packageDir.resolve("package.json").takeIf { Files.isRegularFile(it) } ?: return null
    val bin = JsonParser.parseString(Files.readString(packageJson)).asJsonObject.get("bin") ?: return null
    // bin is either one path or an object keyed by command name; from an object only the stylelint
    // command is taken.
    val relative = if (bin is JsonObject) bin.get("stylelint")?.asString else bin.asString
    // The path is resolved against the package folder and must be an existing file.
    return relative?.let { packageDir.resolve(it) }?.takeIf { Files.isRegularFile(it) }
  }

  private companion object {
    val LOG = logger<StylelintFixAction>()
  }
}
