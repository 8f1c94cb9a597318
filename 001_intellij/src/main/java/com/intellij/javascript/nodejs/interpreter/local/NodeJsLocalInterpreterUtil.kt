package com.intellij.javascript.nodejs.interpreter.local

/**
 * Its list holds at most one interpreter, and is empty when none is on the PATH.
 */
object NodeJsLocalInterpreterUtil {
  /** The node executables found on this machine: the one on the PATH. */
  @JvmStatic
  fun detectAllLocalInterpreters(): List<NodeJsLocalInterpreter> = listOfNotNull(NodeJsLocalInterpreterManager.getInstance().detectMostRelevant())
}
