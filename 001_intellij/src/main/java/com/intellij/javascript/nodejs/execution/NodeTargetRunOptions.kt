package com.intellij.javascript.nodejs.execution

/** How a Node.js run starts: [usePty] runs the process in a pseudo terminal, for console output with colours. */
class NodeTargetRunOptions(val usePty: Boolean) {
  companion object {
    @JvmStatic
    fun of(usePty: Boolean): NodeTargetRunOptions = NodeTargetRunOptions(usePty)
  }
}

/**
 * Same as NodeTargetRunOptions.of, as a top-level function.
 */
fun targetRunOptions(usePty: Boolean): NodeTargetRunOptions = NodeTargetRunOptions(usePty)
