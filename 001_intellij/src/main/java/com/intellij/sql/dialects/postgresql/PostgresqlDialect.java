/*
 * Supplies the PostgreSQL rules the SQL support uses: which tokens are reserved keywords or
 * allowed operators, which built-in functions exist, and what type or target special names resolve
 * to. The function map and token sets sit in a nested holder class, so they are built on first
 * use. getReservedEntityType types NEW and OLD from an enclosing CREATE RULE, or else from a
 * trigger that uses the enclosing function. addReservedEntityTargets maps $n to the n-th parameter
 * of that function. Both locate the function through getEnclosingFunction.
 */
package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.database.psi.DbElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.dialects.SqlDialectImplUtil;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.dialects.postgresql.psi.PgCreateRuleStatement;
import com.intellij.sql.psi.SqlCreateTriggerStatement;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlReturnsClause;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlTargetContextProvider;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlVariableDefinition;
import com.intellij.sql.psi.impl.SqlCreateFunctionStatementImpl;
import com.intellij.sql.util.SqlTokenRegistry;

import gnu.trove.THashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PostgresqlDialect extends SqlLanguageDialectEx {
  public static final PostgresqlDialect INSTANCE = new PostgresqlDialect();

  /**
   * Procedural-language variant that shares all data and behaviour and differs only in its name.
   * getReservedEntityType checks identity against its INSTANCE to give FOUND a boolean type.
   */
  public static class PlDialect extends PostgresqlDialect {
    public static final PlDialect INSTANCE = new PlDialect();

    public PlDialect() {
      super("PostgresPLSQL");
    }
  }

  /**
   * Holder class: the JVM initializes these static fields only when the class is first touched, so
   * function definitions load on the first call that reads them, not when the dialect is created.
   */
  private static class LazyData {
    private static final Map<String, SqlFunctionDefinition> ourFunctionMap = SqlFunctionsUtil.loadFunctionDefinition(PostgresqlDialect.class, new THashMap<>());
    private static final TokenSet ourReservedTokens = SqlTokenRegistry.getTokenSet(PostgresqlReservedKeywords.class);
    /**
     * PG_OP_CUSTOM is included so that operators the lexer builds from free operator characters
     * are accepted like built-in ones.
     */
    private static final TokenSet ourSupportedOperators = TokenSet.create(
      SqlTokens.SQL_OP_PLUS, SqlTokens.SQL_OP_MINUS, SqlTokens.SQL_OP_MUL, SqlTokens.SQL_OP_DIV, SqlTokens.SQL_OP_NEQ, SqlTokens.SQL_OP_LE,
      SqlTokens.SQL_OP_LT, SqlTokens.SQL_OP_GE, SqlTokens.SQL_OP_EQ, SqlTokens.SQL_OP_GT, SqlTokens.SQL_OP_CONCAT,
      SqlTokens.SQL_AND, SqlTokens.SQL_NOT, SqlTokens.SQL_OR, SqlTokens.SQL_IS, SqlTokens.SQL_LIKE, SqlTokens.SQL_COLLATE,
      SqlTokens.SQL_IN, SqlTokens.SQL_OVERLAPS,
      SqlTokens.SQL_OP_INVERT, SqlTokens.SQL_OP_BITWISE_AND, SqlTokens.SQL_OP_BITWISE_OR, SqlTokens.SQL_OP_LEFT_SHIFT,
      SqlTokens.SQL_OP_RIGHT_SHIFT, SqlTokens.SQL_OP_MODULO, SqlTokens.SQL_OP_NEQ2, SqlTokens.SQL_OP_EQEQ, SqlTokens.PG_OP_TYPE_CAST,
      SqlTokens.PG_OP_REGEXP_LIKE, SqlTokens.PG_OP_REGEXP_ILIKE, PostgresqlReservedKeywords.PG_ILIKE, PostgresqlReservedKeywords.PG_SIMILAR,
      SqlTokens.PG_OP_BITWISE_XOR, SqlTokens.PG_OP_EXP, SqlTokens.PG_OP_SQRT, SqlTokens.PG_OP_CBRT, SqlTokens.PG_OP_FACTORIAL,
      SqlTokens.PG_OP_FACTORIAL2, SqlTokens.PG_OP_ABS, SqlTokens.PG_OP_BITWISE_NOT, SqlTokens.SQL_OP_ASSIGN, SqlTokens.SQL_LEFT_BRACKET,
      SqlTokens.PG_OP_CONTAINS, SqlTokens.PG_OP_CONTAINED, SqlTokens.PG_OP_OVERLAP, SqlTokens.PG_OP_CUSTOM, SqlTokens.SQL_COLON
    );
  }

  public PostgresqlDialect() {
    super("PostgreSQL");
  }

  protected PostgresqlDialect(@NonNls final @NotNull String s) {
    super(s);
  }

  @Override
  public boolean isReservedKeyword(final IElementType tokenType) {
    return LazyData.ourReservedTokens.contains(tokenType);
  }

  @NotNull
  @Override
  public Map<String, SqlFunctionDefinition> getSupportedFunctions() {
    // Read-only view, so callers cannot change the shared map held by the holder class.
    return Collections.unmodifiableMap(LazyData.ourFunctionMap);
  }

  @Override
  public boolean isOperatorSupported(final IElementType op) {
    return LazyData.ourSupportedOperators.contains(op);
  }

  @NotNull
  @Override
  public Set<String> getKeywords() {
    return SqlTokenRegistry.getTokens(PostgresqlTokens.class);
  }

  @NotNull
  @Override
  public SqlType getReservedEntityType(final String name, final Set<DbElementType> expectedTypes, final SqlElement element) {
    // The third argument false makes the match case-insensitive, so NEW, new and New are all
    // handled. An enclosing CREATE RULE takes precedence over any function.
    if (Comparing.strEqual(name, "new", false) || Comparing.strEqual(name, "old", false)) {
      SqlTargetContextProvider source = PsiTreeUtil.getParentOfType(element, PgCreateRuleStatement.class);
      boolean triggerFunction = false;

      if (source == null) {
        final SqlCreateFunctionStatementImpl function = getEnclosingFunction(element);

        if (function != null) {
          final PsiElement returnsClause = PsiTreeUtil.getChildOfType(function, SqlReturnsClause.class);
          // The function counts as a trigger function when its RETURNS clause text contains
          // "trigger" in any case.
          triggerFunction = returnsClause != null && StringUtil.containsIgnoreCase(returnsClause.getText(), "trigger");

          // the first trigger using this function supplies the row type
          for (PsiReference ref : ReferencesSearch.search(function)) {
            // Gives null for references outside a CREATE TRIGGER, such as plain calls, so the
            // search continues to the next reference.
            source = PsiTreeUtil.getParentOfType(ref.getElement(), SqlCreateTriggerStatement.class);

            if (source != null) {
              break;
            }
          }
        }
      }

      if (source != null) {
        final SqlReferenceExpression context = source.getTargetContextExpression();

        // The row type is the type of the rule's or trigger's target expression, for example the
        // table named after ON.
        return context == null ? SqlType.UNKNOWN : context.getSqlType_2();
      } else if (triggerFunction) {
        // A trigger function that no trigger uses yet still gets a table type for NEW and OLD
        // rather than UNKNOWN.
        return SqlTableType.EMPTY_TABLE;
      }
    } else if (this == PlDialect.INSTANCE && name.equalsIgnoreCase("FOUND")) {
      return SqlType.BOOLEAN;
    } else if (name.equalsIgnoreCase("INTEGER_OPS") || name.equalsIgnoreCase("TEXT_PATTERN_OPS")) {
      return SqlType.REFERENCE;
    } else if (name.equalsIgnoreCase("INT8_OPS") || name.equalsIgnoreCase("INT4_OPS") || name.equalsIgnoreCase("INT2_OPS") ||
               name.equalsIgnoreCase("VARCHAR_PATTERN_OPS") || name.equalsIgnoreCase("BPCHAR_PATTERN_OPS"))
    {
      return SqlType.REFERENCE;
    }

    return SqlType.UNKNOWN;
  }

  @Override
  public void addReservedEntityTargets(final String name, final Collection<PsiElement> result, final SqlElement element) {
    // Positional parameters: "$2" parses to 2, giving index 1, the second parameter. "$0" and "$x"
    // (which parses to the default 0) both give -1 and are skipped.
    if (StringUtil.startsWithChar(name, '$')) {
      final int paramIndex = StringUtil.parseInt(name.substring(1), 0) - 1;

      if (paramIndex > -1) {
        final SqlCreateFunctionStatementImpl function = getEnclosingFunction(element);

        if (function != null) {
          // Parameters are the function's direct SqlVariableDefinition children, in source order.
          final List<SqlVariableDefinition> params = PsiTreeUtil.getChildrenOfTypeAsList(function, SqlVariableDefinition.class);

          // An index past the last parameter adds nothing.
          if (paramIndex < params.size()) {
            result.add(params.get(paramIndex));
          }
        }
      }
    }
  }

  @Nullable
  private static SqlCreateFunctionStatementImpl getEnclosingFunction(final SqlElement element) {
    // Searches upward from the injection host, so SQL injected into a quoted function body finds
    // the CREATE FUNCTION statement that contains the string.
    final PsiElement host = InjectedLanguageManager.getInstance(element.getProject()).getInjectionHost(element);

    return PsiTreeUtil.getParentOfType(host, SqlCreateFunctionStatementImpl.class);
  }

  @Override
  public boolean isImportedAtPlace(@NotNull SqlFile sqlFile, @NotNull DbElementType defintionType, @NotNull String qName, @Nullable PsiElement place) {
    if (super.isImportedAtPlace(sqlFile, defintionType, qName, place)) {
      return true;
    }
    // The third argument false makes the match case-insensitive, so the "public" schema is always
    // treated as imported.
    if (Comparing.equal(qName, "public", false)) {
      return true;
    }
    // The helper is given the "jdbc:postgresql:" URL prefix to check whether the schema name
    // matches the connection's user name.
    if (SqlDialectImplUtil.hasUserNameMatchingSchema(sqlFile, qName, "jdbc:postgresql:")) {
      return true;
    }
    return false;
  }
}
