/*
 * Emits create operator by appending the prebuilt command text verbatim to the builder.
 */
package com.intellij.database.scripting.postgres

internal class PgCreateOperatorBody(
  private val createOperator: PgCreateOperator,

  private val cmd: String,
) : () -> Unit {
  override fun invoke() {
    createOperator.generator.builder.append(cmd)
  }
}
