/*
 * Emits a create collation statement through the generator's builder. It writes a header with the
 * optional if-not-exists clause, the scoped name and an opening parenthesis, then the indented
 * settings, then the closing parenthesis.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.ObjectKind

internal class PgCreateCollationBody(
  private val collation: PgCreateCollation,

  private val useLocale: Boolean,
  private val cType: String,
  private val collate: String,
) : () -> Unit {
  override fun invoke() {
    collation.generator.builder.phrase("create collation", collation.generator.ifNotExists(ObjectKind.COLLATION),
                             collation.generator.currentScopeName(collation.element), "(")

    // With useLocale, only cType is written, as the locale setting. Otherwise lc_collate and then
    // lc_ctype are written on two lines, and the first line ends in a comma.
    if (useLocale) {
      collation.generator.builder.indented { collation.generator.builder.phrase("locale", "=", "'${cType}'") }
    } else {
      collation.generator.builder.indented {
        collation.generator.builder.phrase("lc_collate", "=", "'${collate}'")
        collation.generator.builder.addSuffixToTheLastLine(',')
      }
      collation.generator.builder.indented {
        collation.generator.builder.phrase("lc_ctype", "=", "'${cType}'")
      }
    }
    collation.generator.builder.append(")")
  }
}
