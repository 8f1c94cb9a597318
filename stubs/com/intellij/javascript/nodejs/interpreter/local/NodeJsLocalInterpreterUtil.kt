// Stand-in for the Node.js plug-in's local interpreter helpers: the node executables of this machine (the one first on the
// PATH, as NodeJsLocalInterpreterManager finds it).
package com.intellij.javascript.nodejs.interpreter.local

object NodeJsLocalInterpreterUtil {
  @JvmStatic
  fun detectAllLocalInterpreters(): List<NodeJsLocalInterpreter> = listOfNotNull(NodeJsLocalInterpreterManager.getInstance().detectMostRelevant())
}
