package com.intellij.javascript.nodejs.interpreter

import com.intellij.openapi.project.Project
import com.intellij.util.text.SemVer
import java.util.function.Consumer

/** A Node.js interpreter that the project's tools run. */
abstract class NodeJsInterpreter {
  /** The reference under which the project's settings keep this interpreter. */
  abstract fun toRef(): NodeJsInterpreterRef

  /** Asks the interpreter for its version; the consumer gets null when the interpreter does not tell one. */
  abstract fun fetchVersion(consumer: Consumer<SemVer?>)

  /** The version known without asking the interpreter again; null when none is. */
  open fun getCachedVersion(): SemVer? = null

  /** How the interpreter is shown to the user. */
  open val presentableName: String get() = toString()

  /** Null when the interpreter can run, else why not. */
  open fun validate(project: Project?): String? = null
}
