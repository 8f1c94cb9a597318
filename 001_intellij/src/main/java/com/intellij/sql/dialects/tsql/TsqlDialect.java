/*
 * Describes the T-SQL dialect through one shared INSTANCE, which TsqlLexer also hands to its token
 * setup. Reserved-word checks and the function table come from LazyData, while keyword names are
 * looked up from TsqlTokens on each call.
 */
package com.intellij.sql.dialects.tsql;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.util.SqlTokenRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The T-SQL (SQL Server) dialect: its reserved words, keywords and functions. */
public class TsqlDialect extends SqlLanguageDialect {
  public static final TsqlDialect INSTANCE = new TsqlDialect();

  /**
   * Holder class: its fields are built on first use of LazyData, when isReservedKeyword or
   * getSupportedFunctions first runs, not when INSTANCE is made.
   */
  private static class LazyData {
    private static final Map<String, SqlFunctionDefinition> ourFunctionMap = SqlFunctionsUtil.loadFunctionDefinition(TsqlDialect.class, new HashMap<>());
    private static final TokenSet ourReservedTokens = SqlTokenRegistry.getTokenSet(TsqlReservedKeywords.class);
  }

  private TsqlDialect() {
    super("TSQL");
  }

  @Override
  public boolean isReservedKeyword(IElementType tokenType) {
    return LazyData.ourReservedTokens.contains(tokenType);
  }

  @Override
  public Map<String, SqlFunctionDefinition> getSupportedFunctions() {
    // Callers get a read-only view, and every call wraps the same backing map.
    return Collections.unmodifiableMap(LazyData.ourFunctionMap);
  }

  @Override
  public Set<String> getKeywords() {
    // Not cached: each call asks SqlTokenRegistry again.
    return SqlTokenRegistry.getTokens(TsqlTokens.class);
  }
}
