// All PostgreSQL keyword tokens, as the lexer maps words to them.
package com.intellij.sql.dialects.postgresql;

import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlTokenType;

/**
 * This interface is empty. It only joins the reserved and optional keywords, so one class lists
 * them all.
 */
public interface PostgresqlTokens extends PostgresqlReservedKeywords, PostgresqlOptionalKeywords {
}
