/*
 * Emits a type check by appending the prepared text to the builder unchanged.
 */
package com.intellij.database.scripting.postgres

internal class PgCreateDefTypeCheckBody(
  private val defTypeCheck: PgCreateDefTypeCheck,

  private val txt: String,
) : () -> Unit {
  override fun invoke() {
    defTypeCheck.generator.builder.append(txt)
  }
}
