package com.intellij.javascript.nodejs.npm

import com.intellij.execution.ExecutionException
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.util.NodePackage

/** npm's own package (its folder), run through one of its commands: [binName] is `npm` or `npx`. */
class NpmNodePackage(path: String, val binName: String = "npm") : NodePackage(path) {
  /** Makes the run start the command's script (`bin/<command>-cli.js`) with the run's interpreter. */
  @Throws(ExecutionException::class)
  fun configureNpmPackage(targetRun: NodeTargetRun) {
    // A "bin" entry for the command comes first, else the script beside npm's own, e.g.
    // bin/npx-cli.js for npx.
    val script = findBinFile(binName, "bin/$binName-cli.js") ?: throw ExecutionException("Cannot find $binName in $systemDependentPath")
    // The script's path is mapped into the run's target before it is passed.
    targetRun.commandLineBuilder.addParameter(targetRun.path(script.absolutePath))
  }
}
