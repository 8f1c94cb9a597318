/*
 * Emits an enum type by appending the prebuilt command text as is.
 */
package com.intellij.database.scripting.postgres

internal class PgCreateDefTypeEnumBody(
    private val type: PgCreateDefType,
    private val cmd: String,
) : () -> Unit {
  override fun invoke() {
    type.generator.builder.append(cmd)
  }
}
