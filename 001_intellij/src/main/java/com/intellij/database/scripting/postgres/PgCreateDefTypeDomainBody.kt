/*
 * Writes a domain type: first the supplied command, then, inside the generator's coding block, an
 * optional default clause followed by every nested operation, produced in order.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgres.PostgresDefType

internal class PgCreateDefTypeDomainBody(
    private val type: PgCreateDefType,
    private val cmd: String,
    private val d: PostgresDefType,
) : () -> Unit {
  override fun invoke() {
    type.generator.builder.append(cmd)
    type.generator.coding(null, true) {
      if (d.defaultExpression != null) {
        type.generator.builder.append("default ${d.defaultExpression}")
      }

      for (it in type.nestedOperations) {
        type.generator.produce(it)
      }
    }
  }
}
