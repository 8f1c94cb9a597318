/*
 * Describes Transact-SQL for the IDE's SQL support: the keywords, reserved words, functions,
 * system variables, operators and type names the editor and resolver use, how identifiers and
 * references are treated, and which databases and schemas unqualified names are searched in. The
 * lookup tables sit in the nested LazyData holder. Java builds them the first time any of its
 * fields is read, from the shared INSTANCE. The constructor reads none of them, so INSTANCE is
 * already assigned when the loaders receive it. The import and context patterns share one rule:
 * database from the connection or "master", schemas "dbo" plus the login user.
 */
package com.intellij.sql.dialects.mssql;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.vfs.SearchPath;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.ReservedEntity;
import com.intellij.sql.dialects.SqlDialectImplUtil;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.TreePattern;
import com.intellij.sql.dialects.TreePatternNode;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.sybase.SybaseDialect;
import com.intellij.sql.editor.SqlCloseBlockProcessorImpl;
import com.intellij.sql.editor.SqlEnterHandlerImpl;
import com.intellij.sql.editor.SubstitutionDescriptorImpl;
import com.intellij.sql.editor.SubstitutionDescriptorImpl.TailCheck;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlFunctionCallExpression;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType.Category;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlNamedParameterValueExpression;
import com.intellij.sql.psi.impl.SqlScopeProcessor;
import com.intellij.sql.util.SqlTokenRegistry;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.model.ObjectKind.DATABASE;
import static com.intellij.database.model.ObjectKind.SCHEMA;
import static com.intellij.sql.dialects.SqlDialectImplUtil.getUserName;
import static com.intellij.sql.dialects.SqlDialectImplUtil.loadSystemVars;
import static com.intellij.sql.dialects.SqlImportUtil.createDataSources;
import static com.intellij.sql.dialects.SqlImportUtil.createPositiveDatabase;
import static com.intellij.sql.dialects.SqlImportUtil.getConnectionConfig;
import static com.intellij.sql.dialects.SqlImportUtil.optAr;
import static com.intellij.sql.dialects.TreePatternUtils.create;
import static com.intellij.sql.dialects.functions.SqlFunctionsUtil.loadFunctionDefinition;
import static com.intellij.sql.dialects.mssql.MssqlElementTypes.MSSQL_CATCH_CLAUSE;
import static com.intellij.sql.dialects.mssql.MssqlElementTypes.MSSQL_TRY_CATCH_STATEMENT;
import static com.intellij.sql.dialects.mssql.MssqlTypes.MSSQL_CATCH;
import static com.intellij.sql.dialects.mssql.MssqlTypes.MSSQL_GO;
import static com.intellij.sql.dialects.mssql.MssqlTypes.MSSQL_TRY;
import static com.intellij.sql.psi.SqlElementTypes.*;
import static com.intellij.sql.psi.impl.SqlImplUtil.equalsInsensitiveOrTrue;
import static com.intellij.sql.psi.impl.SqlImplUtil.sqlParents;
import static com.intellij.util.ObjectUtils.chooseNotNull;
import static com.intellij.util.containers.ContainerUtil.ar;

public class MssqlDialect extends SqlLanguageDialectEx {
  /**
   * Shared singleton; LazyData hands it to the function and system-variable loaders.
   */
  public static final MssqlDialect INSTANCE = new MssqlDialect();

  public MssqlDialect() {
    super("TSQL");
    // Adds hierarchyid and xml to the inherited myTypes registry so these T-SQL types are treated
    // as known simple types.
    SqlFunctionDefinition.addSimpleType(myTypes, "hierarchyid", "hierarchyid", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "xml", "xml", this);
  }

  @Override
  @NotNull
  public String getDisplayName() {
    return "SQL Server";
  }

  @Override
  @NotNull
  public DatabaseDialectEx getDatabaseDialect() {
    // Fully qualified because the database-side dialect class has the same simple name as this
    // one.
    return com.intellij.database.dialects.MssqlDialect.INSTANCE;
  }

  @Override
  public boolean isReservedKeyword(IElementType type) {
    // Only keyword tokens qualify; the token text is looked up in the reserved-keyword provider,
    // and a non-null hit means reserved, so a keyword missing from MssqlReservedKeywords returns
    // false.
    return type instanceof SqlKeywordTokenType && LazyData.ourReservedTokens.fun(type.toString()) != null;
  }

  @Override
  @NotNull
  public Map<String, SqlFunctionDefinition> getSupportedFunctions() {
    // Callers get a read-only view of the function table loaded once in LazyData.
    return Collections.unmodifiableMap(LazyData.ourFunctionMap);
  }

  @Override
  public boolean isOperatorSupported(IElementType op) {
    // Plain membership test, so any operator type missing from ourSupportedOperators is reported
    // as unsupported.
    return LazyData.ourSupportedOperators.contains(op);
  }

  @Override
  @NotNull
  public Set<String> getKeywords() {
    return SqlTokenRegistry.getTokens(MssqlTokens.class);
  }

  @Override
  @NotNull
  public Set<String> getSystemVariables() {
    return LazyData.ourSystemVars;
  }

  @Override
  public boolean processReservedEntitiesWithType(@Nullable String name,
                                                 @NotNull final PsiElement place,
                                                 boolean forResolve, @NotNull SqlScopeProcessor processor) {
    // Each of the four pseudo-entities is offered only when equalsInsensitiveOrTrue accepts the
    // name for this forResolve flag. A false return from the processor means it wants to stop, so
    // the walk ends and later entities, including the base ones, are not offered. The three column
    // entities are typed STRING; XML gets no type.
    if (equalsInsensitiveOrTrue(name, LazyData.RE_ACTION.name, forResolve) &&
        !processor.executeTarget(LazyData.RE_ACTION, place, STRING, false, ResolveState.initial())) {
      return false;
    }
    if (equalsInsensitiveOrTrue(name, LazyData.RE_IDENTITY.name, forResolve) &&
        !processor.executeTarget(LazyData.RE_IDENTITY, place, STRING, false, ResolveState.initial())) {
      return false;
    }
    if (equalsInsensitiveOrTrue(name, LazyData.RE_ROWGUID.name, forResolve) &&
        !processor.executeTarget(LazyData.RE_ROWGUID, place, STRING, false, ResolveState.initial())) {
      return false;
    }
    if (equalsInsensitiveOrTrue(name, LazyData.RE_XML.name, forResolve) &&
        !processor.executeTarget(LazyData.RE_XML, place, null, false, ResolveState.initial())) {
      return false;
    }
    // Reached only when no pseudo-entity stopped the processor.
    return super.processReservedEntitiesWithType(name, place, forResolve, processor);
  }

  @Override
  public TokenSet getStatementSeparators() {
    // The standard separators plus MSSQL_GO, so a GO batch line also ends a statement.
    return LazyData.ourClosingTokens;
  }

  @Override
  public String quoteIdentifier(@NotNull SqlIdentifier element, @NotNull String text) {
    PsiElement parent = element.getParent();
    // The object kind comes from the parent: a reference's target kind, a definition's own kind,
    // or null for any other parent.
    ObjectKind type = parent instanceof SqlReferenceExpression? ((SqlReferenceExpression)parent).getReferenceElementType().getTargetKind() :
                      parent instanceof SqlDefinition ? ((SqlDefinition)parent).getKind() : null;
    if (type == ObjectKind.VARIABLE) {
      // Variables are not quoted; spaces become underscores instead, e.g. "my var" becomes
      // "my_var".
      return text.replace(' ', '_');
    }
    return super.quoteIdentifier(element, text);
  }

  @Override
  public boolean shallResolve(@Nullable SqlReferenceExpression element, ObjectKind kind) {
    // Untyped references used as EXEC-style arguments are left unresolved. FILEGROUP and FILE
    // references are never resolved, whatever the position.
    if (kind == SqlDbElementType.ANY && isExecArg(element)) return false;
    if (MssqlElementTypes.Extra.FILEGROUP == kind || MssqlElementTypes.Extra.FILE == kind) return false;

    return super.shallResolve(element, kind);
  }

  public static boolean isExecArg(@Nullable SqlReferenceExpression element) {
    if (element == null) return false;
    // Climbs the SQL parents, skipping the reference itself and any named-parameter values,
    // expression lists or function calls. The test passes only when the first remaining ancestor
    // is a statement.
    PsiElement target = sqlParents(element)
      .skipWhile(e -> e == element || e instanceof SqlNamedParameterValueExpression || e instanceof SqlExpressionList || e instanceof SqlFunctionCallExpression)
      .first();
    return target instanceof SqlStatement;
  }

  @Override
  public <T extends Collection<ObjectKind>> T getParentDbTypes(T res, ObjectKind return_type) {
    // The base parent kinds come first; T-SQL then adds TABLE as a parent of indexes and COLUMN as
    // a parent of routines.
    super.getParentDbTypes(res, return_type);
    if (return_type == ObjectKind.INDEX) {
      res.add(ObjectKind.TABLE);
    }
    if (return_type == ObjectKind.ROUTINE) {
      res.add(ObjectKind.COLUMN);
    }
    return res;
  }

  @Override
  public boolean shouldQuotedTypeReferenceBeChecked(@NotNull String text) {
    // A quoted type name that equals a dialect keyword is skipped by the check.
    return !getKeywords().contains(text);
  }

  @Override
  @Nullable
  public EnterHandlerDelegate getEnterHandler() {
    return LazyData.ENTER_HANDLER;
  }

  @Override
  public boolean isMajorChild(@NotNull ObjectKind objectKind) {
    // Only triggers count as major children here.
    return objectKind == ObjectKind.TRIGGER;
  }

  @NotNull
  @Override
  public TreePattern getBaseImports(@Nullable DbDataSource dataSource, @Nullable ObjectName[] table) {
    // Schemas are "dbo" plus the login user; the database defaults to "master" when the connection
    // gives none.
    List<ObjectName> schemas = getSchemaNames(dataSource);
    ObjectName dbname = getDatabaseName(dataSource);
    DasNamespace schema = getDefaultNamespace(dataSource, dbname);

    // With a known default namespace, the pattern is built around it. The schema group is added
    // only when that namespace is not itself a schema, for example when it is a database.
    if (schema != null) {
      return SqlDialectImplUtil.createObjectPattern(
        table, schema, schema.getKind() == SCHEMA ? null : create(schemas, SCHEMA)
      );
    }
    else {
      // Without a namespace, the pattern lists data sources holding the database node with its
      // schemas. createPositiveDatabase receives whether dataSource is null.
      return new TreePattern(createDataSources(table,
                                               optAr(
                                                 createPositiveDatabase(dataSource == null, dbname, create(schemas, SCHEMA)))
      ));
    }
  }

  @Nullable
  private static ObjectName getDatabaseName(@Nullable DbDataSource dataSource) {
    // chooseNotNull falls back to "master" when the connection config yields no database name.
    return ObjectName.plain(chooseNotNull(SqlDialectImplUtil.getDatabaseName(getConnectionConfig(dataSource)), "master"));
  }

  @NotNull
  private static List<ObjectName> getSchemaNames(@Nullable DbDataSource dataSource) {
    // "dbo" is always first and quoted; a connection user such as "sa" is appended plain, giving
    // [dbo, sa].
    List<ObjectName> result = ContainerUtil.newSmartList(ObjectName.quoted("dbo"));
    String userName = getUserName(getConnectionConfig(dataSource));
    if (userName != null) result.add(ObjectName.plain(userName));
    return result;
  }

  @NotNull
  @Override
  public TreePattern forcedContextPattern(@Nullable DbDataSource dataSource, @Nullable SearchPath search) {
    // The schema group is nested inside the database group, and both go to the helper shared with
    // the Sybase dialect.
    TreePatternNode.Group[] schemas = ar(create(getSchemaNames(dataSource), SCHEMA));
    TreePatternNode.Group[] databases = ar(create(getDatabaseName(dataSource), DATABASE, schemas));

    return SybaseDialect.forcedContextExpandedToSchemas(dataSource, getDatabaseDialect(), search, schemas, databases);
  }

  @NotNull
  @Override
  public TreePattern srcFilePattern(@Nullable DbDataSource dataSource, @NotNull SearchPath search) {
    // Source files get the same search context as the forced context.
    return forcedContextPattern(dataSource, search);
  }

  @Override
  @Nullable
  public String getDefaultTypeName(@NotNull Category cat) {
    // T-SQL has no boolean column type, so BOOLEAN maps to int, and INTERVAL maps to
    // datetimeoffset. Unlisted categories give null.
    switch (cat) {
      case INTEGER: return "int";
      case REAL: return "numeric";
      case STRING: return "varchar";
      case BOOLEAN: return "int";
      case DATE_TIME: return "datetime";
      case DATE: return "date";
      case TIME: return "time";
      case TIMESTAMP: return "timestamp";
      case INTERVAL: return "datetimeoffset";
      case BYTES: return "binary";
      case TABLE: return "table";
    }

    return null;
  }

  @Override
  @NotNull
  public String getNormalizedTypeName(@NotNull String text) {
    // Base normalization runs first; the exact comparisons below then map ANSI synonyms to T-SQL
    // names, e.g. "character varying" to "varchar" and "rowversion" to "timestamp". Anything else
    // is returned as the base produced it.
    text = super.getNormalizedTypeName(text);

    if (text.equals("integer")) return "int";
    if (text.equals("dec")) return "decimal";
    if (text.equals("binary varying")) return "varbinary";
    if (text.equals("double precision")) return "float";
    if (text.equals("character")) return "char";
    if (text.equals("char varying")) return "varchar";
    if (text.equals("character varying")) return "varchar";
    if (text.equals("national char")) return "nchar";
    if (text.equals("national character")) return "nchar";
    if (text.equals("national char varying")) return "nvarchar";
    if (text.equals("national character varying")) return "nvarchar";
    if (text.equals("national text")) return "ntext";
    if (text.equals("rowversion")) return "timestamp";

    return text;
  }

  @NotNull
  @Override
  public Category getTypeCategoryByName(@NotNull String typeName) {
    // money and smallmoney count as REAL. datetimeoffset is INTERVAL, matching
    // getDefaultTypeName's INTERVAL mapping. sysname is STRING; other names go to the base.
    if ("money".equals(typeName)) return Category.REAL;
    if ("smallmoney".equals(typeName)) return Category.REAL;
    if ("datetimeoffset".equals(typeName)) return Category.INTERVAL;
    if ("sysname".equals(typeName)) return Category.STRING;
    return super.getTypeCategoryByName(typeName);
  }

  /**
   * Holder for static tables; Java initializes it on first access to any field, which defers
   * loading until the dialect is used.
   */
  private static class LazyData {
    static final Map<String, SqlFunctionDefinition> ourFunctionMap =
      Collections.unmodifiableMap(loadFunctionDefinition(INSTANCE));
    static final Set<String> ourSystemVars = Collections.unmodifiableSet(loadSystemVars(INSTANCE));
    /**
     * Maps a token's text to its element type, or null when the text is not a reserved word.
     */
    static final NullableFunction<String, IElementType> ourReservedTokens =
      SqlTokenRegistry.getTokenProvider(MssqlReservedKeywords.class);

    final static TokenSet ourClosingTokens = TokenSet.orSet(SqlTokens.STATEMENT_SEPARATORS, TokenSet.create(MSSQL_GO));

    /**
     * Fixed set of operators, including T-SQL's compound assignments such as +=, and !<, !> and
     * the second not-equal form.
     */
    static final Set<IElementType> ourSupportedOperators = ContainerUtil.newTroveSet(
      // arithmetic
      SQL_OP_PLUS, SQL_OP_MINUS, SQL_OP_MUL, SQL_OP_DIV,
      // comparisons
      SQL_OP_NEQ, SQL_OP_LE, SQL_OP_LT, SQL_OP_GE, SQL_OP_EQ, SQL_OP_GT,
      // concat
      SQL_OP_CONCAT,
      // AND, NOT, OR
      SQL_AND, SQL_NOT, SQL_OR, SQL_IS, SQL_LIKE, SQL_COLLATE, SQL_IN,
      // logical, bitwise and modulo operators
      SQL_OP_LOGICAL_AND, SQL_OP_BITWISE_AND, SQL_OP_BITWISE_NOT, SQL_OP_BITWISE_OR, SQL_OP_LOGICAL_OR, SQL_OP_BITWISE_XOR, SQL_OP_MODULO,
      // unusual comparisons
      SQL_OP_NEQ2, SQL_OP_NOT_LT, SQL_OP_NOT_GT,
      // compound assignments
      SQL_OP_PLUS_EQ, SQL_OP_MINUS_EQ, SQL_OP_MUL_EQ, SQL_OP_DIV_EQ, SQL_OP_MODULO_EQ,
      SQL_OP_BITWISE_AND_EQ, SQL_OP_BITWISE_OR_EQ, SQL_OP_BITWISE_XOR_EQ
    );

    /**
     * Pseudo-names offered during resolution by processReservedEntitiesWithType: three column-like
     * entities and the XML object type.
     */
    static final ReservedEntity RE_ACTION = new ReservedEntity("$action", ObjectKind.COLUMN);
    static final ReservedEntity RE_IDENTITY = new ReservedEntity("$IDENTITY", ObjectKind.COLUMN);
    static final ReservedEntity RE_ROWGUID = new ReservedEntity("$ROWGUID", ObjectKind.COLUMN);
    static final ReservedEntity RE_XML = new ReservedEntity("XML", ObjectKind.OBJECT_TYPE);
    /**
     * Enter-key handler with three block closers. After BEGIN it pairs the opening with "end";
     * after TRY, with the full "end try", "begin catch", "end catch" skeleton; after CATCH, with
     * "end catch". Each TailCheck lists the closing tokens it matches against, with masks marking
     * which of them are required.
     */
    private static final EnterHandlerDelegate ENTER_HANDLER = new SqlEnterHandlerImpl(
      new SqlCloseBlockProcessorImpl(
        new SubstitutionDescriptorImpl(new IElementType[]{SQL_BEGIN, SQL_BLOCK_STATEMENT}, "", "end", 1,
                                       TailCheck.tail(SQL_END, SQL_SEMICOLON).mask(true, false)),
        new SubstitutionDescriptorImpl(new IElementType[]{MSSQL_TRY, MSSQL_TRY_CATCH_STATEMENT}, "", "end try\nbegin catch\nend catch", 1,
                                       TailCheck.builder().man(SQL_END).man(MSSQL_TRY).opt(MSSQL_CATCH_CLAUSE, SQL_SEMICOLON).build()),
        new SubstitutionDescriptorImpl(new IElementType[]{MSSQL_CATCH, MSSQL_CATCH_CLAUSE}, "", "end catch", 1,
                                       TailCheck.tail(SQL_END, MSSQL_CATCH, SQL_SEMICOLON).mask(true, true, false))
      )
    );
  }
}
