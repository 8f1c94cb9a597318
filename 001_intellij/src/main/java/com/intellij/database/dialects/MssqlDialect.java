/*
 * SQL Server dialect: it recognises the product, describes the server's syntax to the rest of the
 * tool, and emits T-SQL for DDL changes, explain plans and metadata reads. Object comments are
 * stored as 'MS_Description' extended properties. getObjectType maps each object kind to the level
 * type those procedures expect. getExtendedPropertyPath turns an object and its ancestors into a
 * root-first list of those levels. sqlAlterObjectComment picks drop, add or update calls and
 * writes the levels through appendExtenderPropertyPath. tryToLoadTableDefinition rebuilds a CREATE
 * TABLE script and its indexes from INFORMATION_SCHEMA and sys catalog queries. It runs them one
 * after another on a single connection.
 */
package com.intellij.database.dialects;

import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.dataSource.DataSourceUiUtil;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTableKey;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.DatabaseSystem;
import com.intellij.database.model.MetaModel;
import com.intellij.database.model.MetaModelImpl;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.mssql.MsMetaModel;
import com.intellij.database.model.mssql.MsStoredColumn;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.database.schemaEditor.generation.DdlOperations;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.operations.mssql.MssqlDdlOperationsBuilder;
import com.intellij.database.util.Case;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.JdbcUtil;
import com.intellij.database.util.QNameUtil;
import com.intellij.database.view.DatabaseDialogsHelper;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.MultiMap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MssqlDialect extends AbstractTransactSqlDialect implements DatabaseDialect {
  /**
   * Adds an alias between the OBJECT_TYPE and TABLE_TYPE kinds on top of the SQL Server meta
   * model.
   */
  public static final MetaModel META_MODEL = MetaModelImpl.builder(MsMetaModel.META).putAlias(ObjectKind.OBJECT_TYPE, ObjectKind.TABLE_TYPE).build();
  /**
   * Must stay below META_MODEL: static fields initialise in source order, and the constructor
   * reads META_MODEL. The static comment builder uses this instance to look up the SQL language
   * dialect.
   */
  public static final MssqlDialect INSTANCE = new MssqlDialect();

  public MssqlDialect() {
    // Identifier casing is MIXED for both arguments passed to Casing.create.
    super(META_MODEL, new TypeHelper.MssqlTypeHelper(), new KeywordHelper.MssqlKeywords(), Casing.create(Case.MIXED, Case.MIXED));
  }

  @NotNull
  @Override
  public DatabaseFamilyId getFamilyId() {
    return DatabaseFamilyId.MSSQL;
  }

  @NotNull
  @Override
  public Icon getIcon() {
    return AllIcons.Providers.SqlServer;
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return "SQL Server";
  }

  @NotNull
  @Override
  public String getLengthFunction() {
    return "len";
  }

  public boolean supportsProduct(@Nullable String databaseProductName, @NotNull String databaseProductVersion) {
    if (databaseProductName == null) return false;
    // Trims and lower-cases the name, then checks the prefix. "Microsoft SQL Server" and " sql
    // server express" both match. The version argument plays no part.
    String lname = StringUtil.toLowerCase(databaseProductName.trim());
    return lname.startsWith("microsoft") || lname.startsWith("sql server");
  }

  @Override
  public boolean supportsInsertDefaultValues() {
    return true;
  }

  @Override
  public DdlBuilder sqlAlterObjectComment(@NotNull DdlBuilder builder, @NotNull DasObject object) {
    // When the object is a schema-editor copy, the object it edits supplies the old comment.
    // dropFirst is true, so an existing property is first dropped under an IF exists guard and
    // then re-added.
    DasObject prevObject = null;
    if (object instanceof DeObject) {
      prevObject = ((DeObject)object).editedObject;
    }
    return sqlAlterObjectComment(builder, object, prevObject, true);
  }

  @NotNull
  @Override
  public DdlBuilder sqlAlterColumnComment(@NotNull DdlBuilder builder, @NotNull DasColumn column) throws UnsupportedOperationException {
    // Column comments take the same extended-property route as any other object.
    return sqlAlterObjectComment(builder, column);
  }

  @NotNull
  @Override
  public DdlBuilder sqlAddColumn(@NotNull DdlBuilder builder, @NotNull DasColumn column, @NotNull Set<DasColumn.Attribute> attrs) {
    // newStatement ends the ADD COLUMN so the comment call becomes its own statement. With no
    // previous object and dropFirst false, only sp_addextendedproperty is emitted.
    super.sqlAddColumn(builder, column, attrs).newStatement();
    if (column.getComment() != null) {
      sqlAlterObjectComment(builder, column, null, false);
    }
    return builder;
  }

  /**
   * Chooses the statements from the old and new comment. Equal comments (including both null) emit
   * nothing. With dropFirst false: null to "x" adds, "a" to null drops, "a" to "b" updates. With
   * dropFirst true, a guarded drop always comes first, followed by an add when the new comment is
   * non-null. The builder ends on a new statement.
   */
  public static DdlBuilder sqlAlterObjectComment(@NotNull DdlBuilder builder,
                                                 @NotNull final DasObject object,
                                                 @Nullable final DasObject prevObject,
                                                 boolean dropFirst) {
    SqlLanguageDialect language = DbSqlUtil.getSqlDialect(INSTANCE);
    JBIterable<Pair<String, DasObject>> path = getExtendedPropertyPath(object);
    // A database has no level path: its property is set with no level arguments, so only an empty
    // path for a non-database kind is rejected.
    if (path.isEmpty() && object.getKind() != ObjectKind.DATABASE) {
      throw new UnsupportedOperationException("Comment on " + object.getKind() + " is not supported");
    }
    String prevComment = prevObject == null ? null : prevObject.getComment();
    String comment = object.getComment();
    if (Comparing.equal(prevComment, comment)) return builder;
    // dropFirst forces a drop even when there was no previous comment; the IF exists guard below
    // keeps that drop from failing.
    boolean dropComment = prevComment != null && comment == null || dropFirst;
    // An add follows only after a drop or when there was no old comment, and only when the new
    // comment is non-null.
    boolean addComment = (dropComment || prevComment == null) && comment != null;
    final String DESC = "'MS_Description'";
    if (dropComment) {
      if (dropFirst) {
        builder.keyword("IF").space().plain("exists").symbol("(")
          .keyword("SELECT").space().number(1).space().keyword("FROM").space()
          .plain("fn_listextendedproperty").symbol("(").literal(DESC);
        appendExtenderPropertyPath(builder, path);
        // fn_listextendedproperty takes three type/name level pairs after the property name. Each
        // path entry fills one pair, and the rest are padded with NULL. A table path schema/table
        // fills 4 slots and gets 2 NULLs; a column path schema/table/column fills all 6.
        for (int i = path.size() * 2; i < 6; i ++) {
          builder.symbol(", ").literal("NULL");
        }
        // Restricts the existence check to the 'MS_Description' property itself, so other extended
        // properties on the object do not trigger the drop.
        builder.symbol(")").space().keyword("WHERE").space().identifier("name").symbol(" = ").literal(DESC)
          .symbol(")").space();
      }

      builder.keyword("EXEC").space().plain("sp_dropextendedproperty").space().literal(DESC);
      appendExtenderPropertyPath(builder, path);
    }
    if (addComment) {
      // Drop and add are separate procedure calls, so a statement break is needed between them.
      if (dropComment) builder.newStatement();
      builder.keyword("EXEC").space().plain("sp_addextendedproperty").space().literal(DESC)
        .symbol(", ").literal(language.asStringLiteral(comment));
      appendExtenderPropertyPath(builder, path);
    }
    // Both comments present and different with no forced drop: the property is rewritten in place
    // with sp_updateextendedproperty.
    if (!addComment && !dropComment) {
      builder.keyword("EXEC").space().plain("sp_updateextendedproperty").space().literal(DESC)
        .symbol(", ").literal(language.asStringLiteral(comment));
      appendExtenderPropertyPath(builder, path);
    }
    return builder.newStatement();
  }

  @NotNull
  public static DdlBuilder appendExtenderPropertyPath(@NotNull DdlBuilder builder, @NotNull Iterable<Pair<String, DasObject>> path) {
    for (Pair<String, DasObject> pair : path) {
      builder.symbol(", ").literal("'" + pair.first + "'")
        .symbol(", ").literal("'" + pair.second.getName().replace("'", "''")+"'");
    }
    return builder;
  }

  @NotNull
  public static JBIterable<Pair<String, DasObject>> getExtendedPropertyPath(@Nullable DasObject obj) {
    String type = getObjectType(obj);
    return type == null ? JBIterable.<Pair<String, DasObject>>empty() :
           getExtendedPropertyPath(obj.getDasParent()).append(Pair.create(type, obj));
  }

  @Nullable
  public static String getObjectType(@Nullable DasObject obj) {
    // Returns null for null, for NONE and for any kind not listed below. That null ends the path
    // walk in getExtendedPropertyPath.
    if (obj == null || obj.getKind() == ObjectKind.NONE) return null;
    if (obj.getKind() == ObjectKind.SCHEMA)
      return "SCHEMA";
    if (obj.getKind() == ObjectKind.TABLE) {
      return "TABLE";
    }
    if (obj.getKind() == ObjectKind.SYNONYM) {
      return "SYNONYM";
    }
    // A routine is mapped only when it is a DasRoutine: FUNCTION for functions and PROCEDURE for
    // every other routine kind.
    if (obj.getKind() == ObjectKind.ROUTINE && obj instanceof DasRoutine) {
      return ((DasRoutine)obj).getRoutineKind() == DasRoutine.Kind.FUNCTION ? "FUNCTION" : "PROCEDURE";
    }
    if (obj.getKind() == ObjectKind.VIEW) {
      return "VIEW";
    }
    if (obj.getKind() == ObjectKind.TABLE_TYPE) {  // user defined tables
      return "TABLE_TYPE";
    }
    if (obj.getKind() == ObjectKind.COLUMN) {
      return "COLUMN";
    }
    if (obj.getKind() == ObjectKind.INDEX) {
      return "INDEX";
    }
    if (obj.getKind() == ObjectKind.TRIGGER) {
      return "TRIGGER";
    }
    // Routine arguments are called PARAMETER at this level.
    if (obj.getKind() == ObjectKind.ARGUMENT) {
      return "PARAMETER";
    }
    // Foreign keys, keys and check constraints all share the single CONSTRAINT level type.
    if (obj.getKind() == ObjectKind.FOREIGN_KEY || obj.getKind() == ObjectKind.KEY || obj.getKind() == ObjectKind.CHECK) {
      return "CONSTRAINT";
    }
    return null;
  }

  @NotNull
  @Override
  public DdlBuilder sqlDropColumn(@NotNull final DdlBuilder builder, @NotNull final DasColumn column) {
    return DialectUtils.getColumnDropSQL(builder, column, "DROP COLUMN", false, "");
  }

  @NotNull
  @Override
  public DdlBuilder sqlRenameDatabase(@NotNull DdlBuilder builder, @NotNull DasNamespace database, @NotNull String name) {
    // Fails fast when the dialect reports that renaming is not supported. Otherwise it emits ALTER
    // DATABASE old MODIFY NAME = new.
    if (!supportsRenameDatabase()) throw new UnsupportedOperationException("Rename database is not supported");
    return builder.keywords("ALTER", "DATABASE").space()
      .qualifiedRef(database).space()
      .keywords("MODIFY", "NAME").space()
      .symbol("=").space()
      .identifier(database, name);
  }

  @Override
  public boolean supportsDropSynonym() {
    return true;
  }

  @NotNull
  @Override
  public DdlBuilder sqlDropTable(@NotNull final DdlBuilder builder, @NotNull final DasTable table, boolean cascadeConstraints, boolean isMaterializedView, @NotNull final DasModel model) {
    // Only cascadeConstraints, with the "CASCADE" keyword, is passed on to the shared helper;
    // isMaterializedView and model are not used here.
    return DialectUtils.getTableDropSQL(builder, table, false, cascadeConstraints, false, "CASCADE", false);
  }

  @NotNull
  @Override
  public String getTypeName(@NotNull DataType dataType) {
    // A specification of exactly "money" is returned as the type name; every other type goes
    // through the inherited name logic.
    String sqlType = dataType.getSpecification();
    return "money".equals(sqlType) ? "money" : super.getTypeName(dataType);
  }

  @NotNull
  @Override
  protected DdlOperations getDdlOperations() {
    return new MssqlDdlOperationsBuilder(this).build();
  }

  @NotNull
  @Override
  public DdlBuilder sqlAddPrimaryKey(@NotNull DdlBuilder builder, @NotNull DasTableKey pk) {
    // A detached copy of the builder renders each column's type text. It is cleared on every
    // iteration so one column's type does not carry into the next.
    final DdlBuilder typeBuilder = builder.copied();
    // Before the key is added, each nullable key column gets an ALTER COLUMN ... <type> NOT NULL
    // statement, because SQL Server rejects a primary key over nullable columns. Columns already
    // NOT NULL are skipped.
    for (final DasTypedObject column : pk.getColumnsRef().resolveObjects()) {
      if (column.isNotNull()) continue;  // column is already NOT NULL
      builder.keyword("ALTER TABLE").space().qualifiedRef(pk.getTable()).space()
        .keyword("ALTER COLUMN").space().columnRef(column).space()
        .type(typeBuilder.clear().type(column).getStatement()).space().keyword("NOT NULL")
        .newStatement();
    }
    return DialectUtils.getAddPrimaryKeySQL(builder, pk, false).newStatement();
  }

  @NotNull
  @Override
  public DdlBuilder sqlAlterColumnTypeAndNullable(@NotNull final DdlBuilder builder, @NotNull final DasColumn column, boolean typeChanged) {
    // NOT NULL columns go through the nullable-alter helper. Nullable ones get a plain type alter
    // with quoting of constraints suppressed. Quoting is switched back on before the builder is
    // returned.
    if (column.isNotNull()) {
      return DialectUtils.getColumnNullableAlterSQL(builder, column, "ALTER COLUMN", true);
    }
    else {
      // ALTER TABLE tbl ALTER COLUMN nn varchar(42) NULL  -- no need to spell 'NOT NULL' for nullable column - it's the default
      return DialectUtils.getColumnTypeAlterSQL(builder.suppressQuoteConstraints(true), "ALTER COLUMN", "", false, column).suppressQuoteConstraints(false);
    }
  }

  @Override
  public boolean supportsTableComment() {
    return true;
  }

  @Override
  public boolean supportsColumnComment() {
    return true;
  }

  @NotNull
  @Override
  public DdlBuilder sqlAlterColumnName(@NotNull DdlBuilder builder, @NotNull DasColumn from, @NotNull String toName) {
    // Appends the ", 'COLUMN'" argument to the rename statement built by the superclass.
    return super.sqlAlterColumnName(builder, from, toName).symbol(",").space().literal("'COLUMN'");
  }

  @Override
  public boolean supportsAlterColumnDefault() {
    return true;
  }

  @NotNull
  @Override
  public DdlBuilder sqlAlterColumnDefault(@NotNull DdlBuilder builder, @NotNull DasColumn column) {
    // The name of the existing default constraint, if one can be found, comes from the underlying
    // stored column.
    String defaultName = getDefaultName(column);
    // Setting a default drops any named existing constraint, then adds a new one named
    // table_column_default. Table orders with column status gives orders_status_default. Removing
    // a default only drops.
    if (column.getDefault() != null) {
      if (defaultName != null) {
        dropDefault(builder, column, defaultName).newStatement();
      }
      builder.keywords("ALTER", "TABLE").space();
      builder.qualifiedRef(column.getTable()).space();
      builder.keywords("ADD", "CONSTRAINT").space();
      // no ref - we don't have name at this point
      builder.constraintRef(null, column.getTable().getName() + "_" + column.getName() + "_default");
      DialectUtils.addDefaultClauseIfNeeded(builder, column, "DEFAULT");
      builder.space().keyword("FOR").space();
      builder.columnRef(column);
    }
    else {
      dropDefault(builder, column, defaultName);
    }
    return builder;
  }

  @NotNull
  private static DdlBuilder dropDefault(@NotNull DdlBuilder builder, @NotNull DasColumn column, String defaultName) {
    builder.keywords("ALTER", "TABLE").space();
    builder.qualifiedRef(column.getTable()).space();
    builder.keywords("DROP", "CONSTRAINT").space();
    if (defaultName != null) {
      builder.identifier(defaultName);
    }
    else {
      // When no constraint name is known, the identifier ??? is emitted in its place.
      builder.identifier("???");
    }
    return builder;
  }

  @Nullable
  private static String getDefaultName(@NotNull DasColumn column) {
    // Unwraps DbElement delegates and DeObject edited objects until a plain object remains. A
    // delegate that is not a DasObject turns into null, which ends the loop and yields a null
    // name.
    DasObject tmp = column;
    while (tmp != null) {
      if (tmp instanceof DbElement) tmp = ObjectUtils.tryCast(((DbElement)tmp).getDelegate(), DasObject.class);
      else if (tmp instanceof DeObject) tmp = ((DeObject)tmp).editedObject;
      else break;
    }
    return tmp instanceof MsStoredColumn ? ((MsStoredColumn)tmp).getDefaultConstraintName() : null;
  }

  @NotNull
  @Override
  public Pair<String, DbImplUtil.ConcatenationProps> sqlViewDefinition(@NotNull DasObject element) {
    // Switches to the element's catalog, then asks sp_helptext for the source by qualified name.
    // Its rows are joined with TIGHT concatenation.
    return Pair.create("use [" + DasUtil.getCatalog(element) + "]\n" +
                       "exec sp_helptext '" + QNameUtil.getQualifiedName(element, this) + "'",
                       DbImplUtil.ConcatenationProps.TIGHT);
  }

  @NotNull
  @Override
  public Pair<String, DbImplUtil.ConcatenationProps> sqlProcedureDefinition(@NotNull DasRoutine element) {
    // Routine source is fetched the same way as view source.
    return Pair.create("use [" + DasUtil.getCatalog(element) + "]\n" +
                       "exec sp_helptext '" + QNameUtil.getQualifiedName(element, this) + "'",
                       DbImplUtil.ConcatenationProps.TIGHT);
  }

  @Override
  public @NotNull DdlBuilder qualifiedIdentifier(DdlBuilder builder, @NotNull String identifier, @Nullable DasObject object, @NotNull DasObject qualifier) {
    // The schema is always written. The catalog is added only when qualify accepts the qualifier.
    boolean needQualify = qualify(qualifier);
    DasObject schema = DasUtil.getSchemaObject(qualifier);
    DasObject catalog = DasUtil.getCatalogObject(qualifier);
    return builder.qualifiedRef(object, identifier,
                                schema, DasUtil.getName(schema),
                                needQualify ? catalog : null, needQualify ? DasUtil.getName(catalog) : null, null, null);
  }

  public boolean qualify(DasObject qualifier) {
    // Only a DasTable whose kind is TABLE triggers catalog qualification; every other qualifier
    // returns false.
    if (!(qualifier instanceof DasTable)) return false;
    ObjectKind kind = qualifier.getKind();
    return kind == ObjectKind.TABLE;
  }

  @NotNull
  @Override
  public Map<String, Object> tryToLoadTableInfo(@NotNull final DbTable element, @NotNull DatabaseConnection connection) throws Exception {
    // Runs sp_spaceused on the escaped qualified table name and maps the "rows" column of the
    // result row to the key "rows".
    DdlBuilder builder = new DdlBuilder().configureFor(element);
    return DbImplUtil.resultRowAsMap(
      connection,
      String.format("EXEC sp_spaceused '%s'", DbImplUtil.escapeStr(builder.qualifiedRef(element).getStatement())),
      "rows", "rows"
    );
  }

  @Override
  public boolean supportsDropSchema() {
    return true;
  }

  @Override
  public boolean supportsSubSecondTimestamps() {
    return false;
  }

  @Override
  public boolean supportsTableDefinition() {
    return true;
  }

  @NotNull
  @Override
  public String tryToLoadTableDefinition(@NotNull DasTable table, @NotNull DatabaseConnection connection) throws Exception {
    // Quotes are doubled in all three names because each is placed inside an N'...' literal in the
    // queries below.
    final String tableName = table.getName().replace("'", "''");
    final String tableSchema = DasUtil.getSchema(table).replace("'", "''");
    final String tableCatalog = DasUtil.getCatalog(table).replace("'", "''");
    final String columns =
      String.format("SELECT * FROM INFORMATION_SCHEMA.TABLES AS T " +
                    "INNER JOIN     INFORMATION_SCHEMA.COLUMNS AS C ON \n" +
                    "                                    T.TABLE_NAME = C.TABLE_NAME " +
                    "                                   AND T.TABLE_SCHEMA = C.TABLE_SCHEMA " +
                    "                                   AND T.TABLE_CATALOG = C.TABLE_CATALOG " +
                    " WHERE " +
                    "     T.TABLE_NAME = N'%s' " +
                    " AND T.TABLE_SCHEMA = N'%s' " +
                    " AND T.TABLE_CATALOG = N'%s'",
                    tableName, tableSchema, tableCatalog
      );

    final String pkColumnsQuery = String.format(
        "SELECT U.COLUMN_NAME FROM " +
        " INFORMATION_SCHEMA.TABLE_CONSTRAINTS AS C " +
      " INNER JOIN " +
        " INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE AS U ON U.CONSTRAINT_NAME = C.CONSTRAINT_NAME " +
      " WHERE C.CONSTRAINT_TYPE = 'PRIMARY KEY' " +
      " AND C.TABLE_NAME = N'%s' " +
      " AND C.TABLE_SCHEMA = N'%s' " +
      " AND C.TABLE_CATALOG = N'%s'",
      tableName, tableSchema, tableCatalog);

    Statement statement = connection.createStatement();
    try {
      // Primary key columns are read first. This decides whether the key is written inline on its
      // column or as a table-level clause.
      ResultSet rs = statement.executeQuery(pkColumnsQuery);
      List<String> pkColumns = new SmartList<>();
      while (rs.next()) {
        String name = rs.getString("column_name");
        pkColumns.add(name);
      }
      boolean isSinglePk = pkColumns.size() == 1;

      int spaces = 2;
      // An element from the database tree gets a builder set up for it; any other table gets a
      // plain builder using this dialect.
      DdlBuilder ddl = table instanceof DbElement ? DatabaseDialogsHelper.createDdlBuilder((DbElement)table, false) : new DdlBuilder().withDialect(this);
      // The statement is closed and recreated before each query. The finally block closes
      // whichever statement is open last.
      statement.close();
      statement = connection.createStatement();
      rs = statement.executeQuery(columns);

      ddl.keywords("create", "table").space().qualifiedRef(table).space().symbol("(");
      boolean first = true;
      while (rs.next()) {
        if (first) {
          first = false;
        } else {
          ddl.symbol(",");
        }

        String name = JdbcUtil.getStringSafe(rs, "column_name", null);
        String defaults = JdbcUtil.getStringSafe(rs, "column_default", null);

        String type = JdbcUtil.getStringSafe(rs, "data_type", null);
        String length = JdbcUtil.getStringSafe(rs, "character_maximum_length", null);
        String precision = JdbcUtil.getStringSafe(rs, "numeric_precision", null);
        String scale = JdbcUtil.getStringSafe(rs, "numeric_scale", null);
        String isNullableStr = JdbcUtil.getStringSafe(rs, "is_nullable", null);
        // INFORMATION_SCHEMA reports nullability as "YES"/"NO"; only "NO" marks the column NOT
        // NULL.
        boolean isNotNull = "NO".equals(isNullableStr);

        // A length of -1 on a non-large type means a MAX length and is passed on as
        // Integer.MAX_VALUE. varchar reported with -1 becomes 2147483647. xml, image, text and
        // ntext keep -1.
        length = isMax(type, length) ? String.valueOf(Integer.MAX_VALUE) : length;

        // Missing or unparsable length, precision and scale become -1. A null data type is
        // replaced by "<type>".
        String
          substitution = getTypeWithSubstitution(type != null ?
                                                 type : "<type>", StringUtil.parseInt(length, -1), StringUtil.parseInt(precision, -1),
                                                 StringUtil.parseInt(scale, -1));
        ddl.newLine()
          .space(spaces)
          .columnRef(name != null ? name : "<name>")
          .space()
          .type(substitution);
        // The inline PRIMARY KEY is written only for a single-column key, and only on the column
        // with that name.
        if (isSinglePk && pkColumns.iterator().next().equals(name)) {
          ddl.space().keywords("primary", "key");
        }
        if (defaults != null) {
          // The default is copied as the catalog's text, written as a literal without further
          // escaping.
          ddl.space().keywords("default").space().literal(defaults);
        }
        if (isNotNull) {
          ddl.space().keywords("not", "null");
        }
      }
      // A key of two or more columns is written as a table-level PRIMARY KEY (a, b) clause after
      // the column list.
      if (pkColumns.size() > 1) {
        ddl.symbol(",").newLine().space(spaces).keywords("primary", "key").space().symbol("(");
        boolean f = true;
        for (String pk: pkColumns) {
          if (f) {
            f = false;
          } else ddl.symbol(",").space();
          ddl.identifier(pk);
        }
        ddl.symbol(")");
      }

      // Foreign key names are collected fully before the loop. Closing the statement to run each
      // column query also closes its result set.
      String fkQuery = String.format(
        "SELECT C.CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS AS C " +
        "WHERE " +
        "     C.CONSTRAINT_TYPE = 'FOREIGN KEY' " +
        " AND C.TABLE_NAME = N'%s' " +
        " AND C.TABLE_SCHEMA = N'%s' " +
        " AND C.TABLE_CATALOG = N'%s'",
        tableName, tableSchema, tableCatalog);
      statement.close();
      statement = connection.createStatement();
      rs = statement.executeQuery(fkQuery);

      List<String> fkNames = ContainerUtil.newSmartList();
      while (rs.next()) {
        fkNames.add(rs.getString("constraint_name"));
      }
      for (String fkName: fkNames) {
        String fkCols = String.format("SELECT\n" +
                                      "    U.COLUMN_NAME AS FROM_COL," +
                                      "    K.TABLE_NAME," +
                                      "    K.COLUMN_NAME " +
                                      " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS AS C " +
                                      "  INNER JOIN INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE AS U ON U.CONSTRAINT_NAME = C.CONSTRAINT_NAME " +
                                      " INNER JOIN INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R ON R.CONSTRAINT_NAME = C.CONSTRAINT_NAME " +
                                      " INNER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K ON K.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME " +
                                      " WHERE C.CONSTRAINT_NAME = '%s'", fkName == null ? null : fkName.replace("'", "''"));
        statement.close();
        statement = connection.createStatement();
        rs = statement.executeQuery(fkCols);

        // Linked sets keep the catalog order of the columns and drop the duplicates that the joins
        // can produce.
        Set<String> fromCols = ContainerUtil.newLinkedHashSet();
        Set<String> toCols = ContainerUtil.newLinkedHashSet();
        // Stays "<ref_table>" when the query returns no rows. Otherwise it takes the table name
        // from the last row.
        String refTableName = "<ref_table>";
        while (rs.next()) {
          refTableName = rs.getString("table_name");
          ContainerUtil.addIfNotNull(fromCols, rs.getString("from_col"));
          ContainerUtil.addIfNotNull(toCols, rs.getString("column_name"));
        }
        ddl.symbol(",").newLine().space(spaces).keywords("foreign", "key").space().symbol("(");
        DialectUtils.appendStringList(ddl, fromCols);
        ddl.symbol(")");
        ddl.space().keyword("references").space().identifier(refTableName).space().symbol("(");
        DialectUtils.appendStringList(ddl, toCols);
        ddl.symbol(")");
      }
      // Closes the CREATE TABLE. The index statements follow as separate statements.
      ddl.newLine().symbol(")").symbol(";");

      // Lists the columns of every non-primary-key index on user tables. The match is on table and
      // schema name only, with no catalog filter.
      String indices = String.format("select " +
                                     " ind.name as index_name, " +
                                     " t.name as table_name, " +
                                     " col.name as col_name, " +
                                     " ind.is_unique " +
                                     "from sys.indexes ind " +
                                   " inner join sys.index_columns ic on " +
                                   "ind.object_id = ic.object_id and ind.index_id = ic.index_id " +
                                   " inner join sys.columns col on " +
                                   "ic.object_id = col.object_id and ic.column_id = col.column_id " +
                                   " inner join sys.tables t on ind.object_id = t.object_id " +
                                   "where ind.is_primary_key = 0 and t.is_ms_shipped = 0 " +
                                   " and t.name = N'%s' and schema_name(t.schema_id) = N'%s'",
                                     tableName, tableSchema);

      statement.close();
      statement = connection.createStatement();
      rs = statement.executeQuery(indices);

      // Columns are grouped per index name. The unique flag is overwritten by each row of the same
      // index, and every row of an index carries the same value.
      MultiMap<String, String> indexColumns = new MultiMap<>();
      Map<String, Boolean> indexUnique = new HashMap<>();
      while (rs.next()) {
        String indexName = rs.getString("index_name");
        String columnName = rs.getString("col_name");
        boolean isUnique = rs.getBoolean("is_unique");
        indexColumns.putValue(indexName, columnName);
        indexUnique.put(indexName, isUnique);
      }

      for (String i: indexColumns.keySet()) {
        Collection<String> colNames = indexColumns.get(i);
        Boolean isUnique = indexUnique.get(i);
        ddl.newLine().keywords("create").space();
        if (isUnique) {
          ddl.keyword("unique").space();
        }
        // The index is created on the bare table name, without schema qualification.
        ddl.keyword("index").space().identifier(i).space().keyword("on").space().identifier(tableName).space().symbol("(");
        first = true;
        for (String col: colNames) {
          if (first) {
            first = false;
          } else ddl.symbol(",").space();
          ddl.identifier(col);
        }
        ddl.symbol(")").symbol(";");
      }

      return ddl.getStatement();
    }
    finally {
      statement.close();
    }
  }

  @Override
  public boolean supportsCommonTableExpression() {
    return true;
  }

  @NotNull
  @Override
  public DdlBuilder sqlExplainPlan(@NotNull DdlBuilder builder, @NotNull String statement, boolean analyze) throws UnsupportedOperationException, IllegalArgumentException {
    // SHOWPLAN_TEXT is switched on in its own batch, with go separating it from the query. Without
    // analyze, NOEXEC stops the statement from running. Both settings are turned back off
    // afterwards.
    builder.keywords("set", "showplan_text", "on").newStatement();
    builder.keywords("go").newLine();
    if (!analyze) {
      builder.keywords("set", "noexec", "on").newStatement();
    }
    builder.plain(statement).newStatement();
    if (!analyze) {
      builder.keywords("set", "noexec", "off").newStatement();
    }
    builder.keywords("go").newLine();
    builder.keywords("set", "showplan_text", "off").newStatement();
    builder.keywords("go").newLine();
    return builder;
  }

  @NotNull
  @Override
  public DdlBuilder sqlPostExplainPlan(@NotNull DdlBuilder builder, boolean analyze) throws UnsupportedOperationException, IllegalArgumentException {
    // Undoes the settings made for the plan: NOEXEC only when it was set (no analyze), then
    // SHOWPLAN_TEXT, each closed with go.
    if (!analyze) {
      builder.keywords("set", "noexec", "off").newStatement();
    }
    builder.keywords("go").newLine();
    builder.keywords("set", "showplan_text", "off").newStatement();
    builder.keywords("go").newLine();
    return builder;
  }

  @NotNull
  @Override
  public List<String> tryToLoadDatabaseList(@NotNull DatabaseConnection connection) throws SQLException {
    // database_id above 4 skips the system databases master, tempdb, model and msdb.
    return DbImplUtil.executeAndGetResult(connection, "SELECT [name] FROM sys.databases d WHERE d.database_id > 4", DbImplUtil.RS_AS_STRING_LIST);
  }

  private static boolean isMax(@Nullable String type, @Nullable String length) {
    // True only for a reported length of exactly "-1" on a type that is not one of the large
    // types.
    return type != null && length != null && StringUtil.equals("-1", length) && !isLargeType(type);
  }

  private static boolean isLargeType(@Nullable String type) {
    // Matches xml, image, text and ntext, ignoring case.
    return StringUtil.findIgnoreCase(type, new String[]{"xml", "image", "text", "ntext"});
  }

  @Override
  public boolean hasRowId(@Nullable DatabaseSystem system) {
    // A row id is reported only when the system's version string passes the isMsSql2008 check; a
    // null system or version gives false.
    if (system == null) return false;
    String version = system.getDatabaseProductVersion();
    return version != null && DataSourceUiUtil.isMsSql2008(version);
  }

  @NotNull
  @Override
  protected DdlBuilder appendRowId(@NotNull DdlBuilder builder, @Nullable DatabaseSystem system) {
    // Adds the %%physloc%% pseudo-column to the select list, aliased under the same quoted name,
    // as the row identifier.
    return builder.symbol(",").space().literal("%%physloc%% as \"%%physloc%%\"");
  }

  @Nullable
  @Override
  public DatabaseDialectEx.VersionParser getVersionParser() {
    // Versions are read with the platform's Version.parseVersion.
    return Version::parseVersion;
  }

}
