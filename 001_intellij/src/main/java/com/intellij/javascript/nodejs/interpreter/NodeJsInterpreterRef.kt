package com.intellij.javascript.nodejs.interpreter

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path

/** An interpreter as the settings keep it: the path of a local node executable, "project" for the project's, empty for none. */
class NodeJsInterpreterRef private constructor(val referenceName: String, private val interpreter: NodeJsInterpreter? = null) {
  /** The interpreter when its executable is there, else null. */
  fun resolve(project: Project): NodeJsInterpreter? = interpreter ?:
    if (referenceName == PROJECT_REF_NAME)
      /**
       * "project" defers to the manager's reference. If that is "project" too the result is null,
       * so resolution cannot recurse forever. An empty name also gives null.
       */
      NodeJsInterpreterManager.getInstance(project).interpreterRef.takeIf { it.referenceName != PROJECT_REF_NAME }?.resolve(project)
    else referenceName.takeIf { it.isNotEmpty() && Files.isRegularFile(Path.of(it)) }?.let { NodeJsLocalInterpreter(it) }

  companion object {
    /** The name under which settings keep "the project's interpreter". */
    const val PROJECT_REF_NAME: String = "project"

    /**
     * This reference holds no interpreter. It is resolved by name on every call.
     */
    @JvmStatic
    fun create(referenceName: String): NodeJsInterpreterRef = NodeJsInterpreterRef(referenceName)

    /** A reference to the interpreter itself, under its presentable name. */
    @JvmStatic
    fun create(interpreter: NodeJsInterpreter): NodeJsInterpreterRef = NodeJsInterpreterRef(interpreter.presentableName, interpreter)
  }
}
