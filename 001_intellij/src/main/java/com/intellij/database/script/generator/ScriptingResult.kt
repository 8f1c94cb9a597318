package com.intellij.database.script.generator

import com.intellij.database.scripting.CompositeText

/** The statements a generator wrote, and the script they make, each ended by the delimiter. */
class ScriptingResult(val statements: List<CompositeText>, val delimiter: String) {
  /**
   * Trailing whitespace is cut so the delimiter follows the text: "select 1\n" gives "select 1;\n"
   * with ";".
   */
  val scriptText: String
    get() = statements.joinToString("") { it.text.toString().trimEnd() + delimiter + "\n" }

  /** The messages of the places the generator could not script. */
  val errors: List<String>
    get() = statements.flatMap { s -> s.fragments.mapNotNull { it.error } }
}
