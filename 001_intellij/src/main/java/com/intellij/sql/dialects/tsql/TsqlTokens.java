// All T-SQL keyword tokens, as the lexer maps words to them.
package com.intellij.sql.dialects.tsql;

import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlTokenType;

/**
 * This interface is empty. It only joins the reserved and optional keywords, so one class lists
 * them all.
 */
public interface TsqlTokens extends TsqlReservedKeywords, TsqlOptionalKeywords {
}
