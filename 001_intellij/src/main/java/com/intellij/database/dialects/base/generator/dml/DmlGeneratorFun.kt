package com.intellij.database.dialects.base.generator.dml

import com.intellij.database.util.DdlBuilder

/** Writes what the block writes between braces. */
fun DdlBuilder.braces(block: DdlBuilder.() -> Unit): DdlBuilder {
  symbol("{")
  block()
  // Returns the builder, so a call after braces continues the same statement.
  return symbol("}")
}

/** The text as a string literal. */
fun DdlBuilder.singleQuoted(text: String): DdlBuilder = plain("'" + text.replace("'", "''") + "'")
