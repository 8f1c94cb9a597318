/*
 * Fallback producer that emits no code and instead reports an error through the coding adapter,
 * naming the type's human-readable subkind.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.scripting.AbstractCodeGenerator

internal class PgCreateDefTypeProduceBody(
    private val type: PgCreateDefType,
) : (AbstractCodeGenerator.NewCodingAdapter) -> Unit {
  override fun invoke(adapter: AbstractCodeGenerator.NewCodingAdapter) {
    adapter.error("Unknown how to generate " + type.element.subKind.human_readable_name() + " type")
  }
}
