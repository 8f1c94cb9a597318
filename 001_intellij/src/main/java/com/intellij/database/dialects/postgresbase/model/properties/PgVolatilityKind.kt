package com.intellij.database.dialects.postgresbase.model.properties

/** The volatility of a PostgreSQL function, by the letter pg_proc.provolatile keeps. */
enum class PgVolatilityKind(val code: Char) {
  IMMUTABLE('i'), STABLE('s'), VOLATILE('v');

  companion object {
    /**
     * Returns null for a null code or a letter no kind has.
     */
    @JvmStatic
    fun of(code: Char?): PgVolatilityKind? = entries.firstOrNull { it.code == code }
  }
}
