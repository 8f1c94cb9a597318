package com.intellij.javaee.dataSource;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.database.DatabaseElementInfo;
import com.intellij.persistence.database.DbUtil;
import com.intellij.persistence.database.TableType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.PairProcessor;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Convertor;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import gnu.trove.THashMap;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseSchemaLoader {
  static void convertImportedKeys(DatabaseTableData.State state, DatabaseTableData table, List<ImportedKey> relations) {
    Map<String, Set<ImportedKey>> relationMap = ContainerUtil.classify(relations.iterator(), new Convertor<ImportedKey, String>() {
      @Override
      public String convert(ImportedKey importedKey) {
        return importedKey.RELATION_NAME;
      }
    });
    for (String name : relationMap.keySet()) {
      Set<ImportedKey> set = relationMap.get(name);
      ImportedKey[] importedKeys = set.toArray(new ImportedKey[set.size()]);
      Arrays.sort(importedKeys, new Comparator<ImportedKey>() {
        @Override
        public int compare(ImportedKey first, ImportedKey second) {
          return first.KEY_SEQ - second.KEY_SEQ;
        }
      });
      DatabaseForeignKey key = new DatabaseForeignKey(table);
      key.setName(name);

      String[] pktCols = new String[importedKeys.length];
      String[] refPktCols = new String[importedKeys.length];
      for (int i = 0; i < importedKeys.length; i++) {
        pktCols[i] = importedKeys[i].SOURCE_COLUMN;
        refPktCols[i] = importedKeys[i].TARGET_COLUMN;
      }
      key.setRefTableName(importedKeys[0].TARGET_TABLE);
      key.setRefSchema(importedKeys[0].TARGET_SCHEMA);
      key.setRefCatalog(importedKeys[0].TARGET_CATALOG);

      key.setColumnNames(pktCols);
      key.setRefColumnNames(refPktCols);
      key.setCascadeUpdate(importedKeys[0].CASCADE_UPDATE);
      key.setCascadeRemove(importedKeys[0].CASCADE_REMOVE);

      state.foreignKeys.add(key);
    }
  }

  @Nullable
  static DatabaseTableFieldData findColumnByName(final String name, DatabaseTableData.State state) {
    return ContainerUtil.find(state.columns, new Condition<DatabaseTableFieldData>() {
      @Override
      public boolean value(DatabaseTableFieldData object) {
        return Comparing.strEqual(name, object.getName(), false);
      }
    });
  }


  static DataSource.State loadDataSourceState(DataSource.State state, final DataSource dataSource, final DatabaseMetaData metaData,
                                              final ProgressIndicator indicator,
                                              final Condition<Object> loadDetailsCondition,
                                              final ErrorHandler errorHandler) throws SQLException {
    PairProcessor<String, String> schemaFilter = getSchemaFilter(dataSource.getSchemaName());
    boolean loadEverything = loadDetailsCondition.value(dataSource);
    final Collection<Pair<String, String>> schemasToLoad = getSchemasToLoad(metaData, schemaFilter, loadDetailsCondition, loadEverything, errorHandler);
    Collection<DatabaseTableData> newTables;
    Collection<DatabaseProcedure> newProcedures;
    if (schemasToLoad.isEmpty()) {
      // just load details
      newTables = new TreeSet<DatabaseTableData>(DbUtil.ELEMENT_COMPARATOR);
      final List<DatabaseTableData> tables = new ArrayList<DatabaseTableData>();
      for (DatabaseTableData table : state.tables) {
        if (!loadEverything && schemaFilter.process(table.getCatalog(), table.getSchema()) &&
            (loadDetailsCondition.value(table) || loadDetailsCondition.value(DatabaseTableData.class))) {
          tables.add(table);
        }
      }
      for (Map.Entry<Pair<String, String>, List<DatabaseTableData>> entry : classifySchemas(tables).entrySet()) {
        loadElementDetails(dataSource, entry.getValue(), DatabaseTableData.class, entry.getKey(), metaData, loadDetailsCondition,
                           indicator, errorHandler);
        newTables.addAll(entry.getValue());
      }

      newProcedures = new TreeSet<DatabaseProcedure>(DbUtil.ELEMENT_COMPARATOR);
      final List<DatabaseProcedure> procedures = new ArrayList<DatabaseProcedure>();
      for (DatabaseProcedure procedure : state.procedures) {
        if (!loadEverything && schemaFilter.process(procedure.getCatalog(), procedure.getSchema()) &&
            (loadDetailsCondition.value(procedure) || loadDetailsCondition.value(DatabaseProcedure.class))) {
          procedures.add(procedure);
        }
      }
      for (Map.Entry<Pair<String, String>, List<DatabaseProcedure>> entry : classifySchemas(procedures).entrySet()) {
        loadElementDetails(dataSource, entry.getValue(), DatabaseProcedure.class, entry.getKey(), metaData, loadDetailsCondition,
                           indicator, errorHandler);
        newProcedures.addAll(entry.getValue());
      }
    }
    else {
      Pattern tablePattern;
      try {
        String pattern = dataSource.getTablePattern();
        tablePattern = StringUtil.isEmpty(pattern) ? null : Pattern.compile(pattern);
      }
      catch (PatternSyntaxException e) {
        errorHandler.addError(((DataSource)dataSource).getTablePattern(), e);
        tablePattern = null;
      }

      newTables = new TreeSet<DatabaseTableData>(DbUtil.ELEMENT_COMPARATOR);
      for (Pair<String, String> schemaPair : schemasToLoad) {
        String[] types = getAllTableTypes(metaData, errorHandler);

        if (!Comparing.equal(schemaPair.second, "dbo", false) && isSybase(dataSource)) {
          types = ArrayUtil.remove(types, "SYSTEM TABLE");
        }

        List<DatabaseTableData> tables = loadTableList(dataSource, schemaPair, tablePattern, types, state.tables, metaData, errorHandler, indicator);
        if (tables.isEmpty()) {
          continue;
        }

        if (loadEverything || loadDetailsCondition.value(dataSource)) {
          dataSource.setCaseSensitive(detectCaseSensitivity(metaData, tables, dataSource.isCaseSensitive()));
        }

        loadElementDetails(dataSource, tables, DatabaseTableData.class, schemaPair, metaData, loadDetailsCondition, indicator, errorHandler);
        newTables.addAll(tables);
      }

      newProcedures = new TreeSet<DatabaseProcedure>(DbUtil.ELEMENT_COMPARATOR);
      for (Pair<String, String> schemaPair : schemasToLoad) {
        List<DatabaseProcedure> procedures =
          loadProcedures(dataSource, schemaPair, state.procedures, metaData, errorHandler, indicator);
        if (procedures.isEmpty()) {
          continue;
        }

        loadElementDetails(dataSource, procedures, DatabaseProcedure.class, schemaPair, metaData, loadDetailsCondition, indicator,
                           errorHandler);
        newProcedures.addAll(procedures);
      }
    }

    for (DatabaseTableData table : state.tables) {
      if (!loadEverything && !newTables.contains(table) && schemaFilter.process(table.getCatalog(), table.getSchema()) &&
          !loadDetailsCondition.value(getPattern(table.getCatalog(), table.getSchema())) &&
          !loadDetailsCondition.value(table)) {
        newTables.add(table);
      }
    }
    resolveTableRelationships(newTables, indicator);

    for (DatabaseProcedure procedure : state.procedures) {
      if (!loadEverything && !newProcedures.contains(procedure) && schemaFilter.process(procedure.getCatalog(), procedure.getSchema()) &&
          !loadDetailsCondition.value(getPattern(procedure.getCatalog(), procedure.getSchema())) &&
          !loadDetailsCondition.value(procedure)) {
        newProcedures.add(procedure);
      }
    }
    return new DataSource.State(Arrays.asList(newTables.toArray(new DatabaseTableData[newTables.size()])),
                                    Arrays.asList(newProcedures.toArray(new DatabaseProcedure[newProcedures.size()])));
  }

  private static void loadTableState(DatabaseTableData.State state,
                                     DatabaseTableData table,
                                     DatabaseMetaData metaData,
                                     ErrorHandler errorHandler) {
    final TableType tableType = TableType.findByName(table.getType());
    // only tables have indices, keys, etc
    if (tableType != TableType.TABLE && tableType != TableType.SYSTEM_TABLE) return;

    final HashSet<String> visitedKeys = new HashSet<String>();

    String pkName = null;
    TreeMap<Integer, String> primaryKeys = new TreeMap<Integer, String>();
    ResultSet primaryKeysRS = null;
    try {
      primaryKeysRS = metaData.getPrimaryKeys(table.getCatalog(), table.getSchema(), table.getName());
      while (primaryKeysRS.next()) {
        String columnName = primaryKeysRS.getString("COLUMN_NAME");
        int pkIndex = primaryKeysRS.getInt("KEY_SEQ");
        pkName = primaryKeysRS.getString("PK_NAME");
        visitedKeys.add(pkName);
        primaryKeys.put(pkIndex, columnName.toLowerCase());
      }
    }
    catch (Exception ex) {
      errorHandler.addError(DbUtil.getElementQualifiedName(table), ex);
    }
    finally {
      SQLUtil.closeResultSetSafe(primaryKeysRS);
    }

    if (!primaryKeys.isEmpty()) {
      state.primaryKey = new DatabaseTableKey(table);
      state.primaryKey.setName(pkName);
      state.primaryKey.setUnique(true);
      state.primaryKey.setColumnNames(primaryKeys.values().toArray(new String[primaryKeys.size()]));
    }

    List<ImportedKey> relations = new ArrayList<ImportedKey>();

    ResultSet foreignKeysRS = null;
    try {
      foreignKeysRS = metaData.getImportedKeys(table.getCatalog(), table.getSchema(), table.getName());
      int counter = 0;
      while (foreignKeysRS.next()) {
        short keySeq = foreignKeysRS.getShort("KEY_SEQ");
        if (keySeq == 1) counter ++;

        String targetCatalog = foreignKeysRS.getString("PKTABLE_CAT");
        final String targetSchema = foreignKeysRS.getString("PKTABLE_SCHEM");
        final String targetTableName = foreignKeysRS.getString("PKTABLE_NAME");
        final String targetColumn = foreignKeysRS.getString("PKCOLUMN_NAME");

        final String sourceColumn = foreignKeysRS.getString("FKCOLUMN_NAME");

        final boolean cascadeUpdate = foreignKeysRS.getShort("UPDATE_RULE") == DatabaseMetaData.importedKeyCascade;
        final boolean cascadeRemove = foreignKeysRS.getShort("DELETE_RULE") == DatabaseMetaData.importedKeyCascade;

        final String fkName = foreignKeysRS.getString("FK_NAME");
        final String foreignKeyName = fkName == null ? Integer.toString(counter) : fkName;
        ImportedKey relationData = new ImportedKey();
        relationData.RELATION_NAME = foreignKeyName;
        relationData.TARGET_TABLE = targetTableName;
        relationData.TARGET_SCHEMA = targetSchema;
        relationData.TARGET_CATALOG = targetCatalog;
        relationData.SOURCE_COLUMN = sourceColumn;
        relationData.TARGET_COLUMN = targetColumn;
        relationData.CASCADE_REMOVE = cascadeRemove;
        relationData.CASCADE_UPDATE = cascadeUpdate;
        relationData.KEY_SEQ = keySeq;

        relations.add(relationData);

        visitedKeys.add(foreignKeyName);
      }
    }
    catch (Exception ex) {
      errorHandler.addError(DbUtil.getElementQualifiedName(table), ex);
    }
    finally {
      SQLUtil.closeResultSetSafe(foreignKeysRS);
    }

    convertImportedKeys(state, table, relations);


    visitedKeys.remove(null);

    ResultSet indicesResultSet = null;
    try {
      indicesResultSet = metaData.getIndexInfo(table.getCatalog(), table.getSchema(), table.getName(), false, true);
      while (indicesResultSet.next()) {
        boolean indexNonUnique = indicesResultSet.getBoolean("NON_UNIQUE");
        String index_name = indicesResultSet.getString("INDEX_NAME");
        if (visitedKeys.contains(index_name)) continue;

        short type = indicesResultSet.getShort("TYPE");
        if (type == DatabaseMetaData.tableIndexStatistic) continue;

        String columns = indicesResultSet.getString("COLUMN_NAME");
        String[] columnNames = DatabaseTableKey.COLUMN_SPLITTER_PATTERN.split(columns, 0);

        boolean merged = false;
        for (DatabaseTableKey index : state.indices) {
          if (Comparing.equal(index.getName(), index_name) && index.isUnique() != indexNonUnique) {
            // merge rows of the same index with the same uniqueness into one key
            index.setColumnNames(ArrayUtil.mergeArrays(index.getColumnNames(), columnNames));
            merged = true;
            break;
          }
        }

        if (!merged) {
          DatabaseTableKey index = new DatabaseTableKey(table);
          index.setName(index_name);
          index.setUnique(!indexNonUnique);
          index.setColumnNames(columnNames);
          state.indices.add(index);
        }
      }
    }
    catch (Exception ex) {
      errorHandler.addError(DbUtil.getElementQualifiedName(table), ex);
    }
    finally {
      SQLUtil.closeResultSetSafe(indicesResultSet);
    }

    ResultSet versionResultSet = null;
    try {
      versionResultSet = metaData.getVersionColumns(table.getCatalog(), table.getSchema(), table.getName());
      while (versionResultSet.next()) {
        String columnName = versionResultSet.getString("COLUMN_NAME");
        short type = versionResultSet.getShort("PSEUDO_COLUMN");
        if (type == DatabaseMetaData.versionColumnPseudo) continue;
        final DatabaseTableFieldData column = findColumnByName(columnName, state);
        if (column != null) {
          state.versionColumns.add(column.getName());
        }
      }
    }
    catch (Exception ex) {
      errorHandler.addError(DbUtil.getElementQualifiedName(table), ex);
    }
    finally {
      SQLUtil.closeResultSetSafe(versionResultSet);
    }
  }

  private static DatabaseTableFieldData tableColumnFromRow(DatabaseTableData table,
                                                           ErrorHandler errorHandler,
                                                           ResultSet columnResultSet) throws SQLException {
    String columnName = columnResultSet.getString("COLUMN_NAME");
    int jdbcType = columnResultSet.getInt("DATA_TYPE");
    String sqlTypeName = columnResultSet.getString("TYPE_NAME");
    int length = columnResultSet.getInt("COLUMN_SIZE");
    int precision = columnResultSet.getInt("DECIMAL_DIGITS");
    boolean nullable = columnResultSet.getInt("NULLABLE") != 0;
    String defaultValue = SQLUtil.getStringSafe(columnResultSet, "COLUMN_DEF", errorHandler);

    DatabaseTableFieldData tableFieldData = new DatabaseTableFieldData(columnName, sqlTypeName, jdbcType, length, precision, nullable, table);
    tableFieldData.setDefault(fixDefaultValue(tableFieldData, defaultValue));
    return tableFieldData;
  }

  @Nullable
  private static String fixDefaultValue(DatabaseTableFieldData tableFieldData, String defaultValue) {
    if (defaultValue == null) return defaultValue;

    final int reportedJdbc = tableFieldData.getJdbcType();
    final int jdbc = reportedJdbc == Types.OTHER || reportedJdbc == Types.NULL ? SQLUtil.guessJdbcTypeByName(tableFieldData.getSqlType()) : reportedJdbc;
    // string and date defaults get quoted unless already quoted
    // Postgres appends the '::typename' to everything
    if (jdbc == Types.VARCHAR || jdbc == Types.NVARCHAR || jdbc == Types.CHAR || jdbc == Types.NCHAR ||
        jdbc == Types.CLOB || jdbc == Types.NCLOB ||jdbc == Types.DATE || jdbc == Types.TIME || jdbc == Types.TIMESTAMP) {
      if (isOracle(tableFieldData.getTable().getDataSource())) return defaultValue;
      if (isPostgres(tableFieldData.getTable().getDataSource())) {
        final int dotIndex = defaultValue.indexOf("::");
        if (dotIndex == -1) return defaultValue;
        if (defaultValue.startsWith("('") && dotIndex > 4) return defaultValue;
        if (defaultValue.startsWith("''") && defaultValue.endsWith("'")) return defaultValue.substring(1, dotIndex);
        return defaultValue.substring(0, dotIndex);
      }
      if (jdbc == Types.DATE || jdbc == Types.TIME || jdbc == Types.TIMESTAMP) {
        if (defaultValue.length() > 0 && Character.isLetter(defaultValue.charAt(0))) return defaultValue;
      }
      if (!StringUtil.startsWithChar(defaultValue, '\'')) return '\'' + defaultValue + '\'';
    }
    else if (jdbc == Types.BIT) {
      if (defaultValue.contains("\u0000")) return "0";
      if (defaultValue.contains("\u0001")) return "1";
    }
    return defaultValue;
  }

  private static DatabaseParameter procedureColumnFromRow(DatabaseProcedure procedure,
                                                          ErrorHandler errorHandler,
                                                          ResultSet columnResultSet) throws SQLException {
    String columnName = columnResultSet.getString("COLUMN_NAME");
    int jdbcType = columnResultSet.getInt("DATA_TYPE");
    String sqlTypeName = columnResultSet.getString("TYPE_NAME");
    int length = columnResultSet.getInt("LENGTH");
    int precision = columnResultSet.getInt("PRECISION");
    int charOctetLength = SQLUtil.getIntSafe(columnResultSet, "CHAR_OCTET_LENGTH", 0, errorHandler);
    boolean nullable = columnResultSet.getInt("NULLABLE") != 0;
    String defValue = SQLUtil.getStringSafe(columnResultSet, "COLUMN_DEF", errorHandler);
    String columnType = columnResultSet.getString("COLUMN_TYPE");
    int index = SQLUtil.getIntSafe(columnResultSet, "ORDINAL_POSITION", -1, errorHandler);

    DatabaseParameter column = new DatabaseParameter(columnName, sqlTypeName,
                                                     jdbcType, charOctetLength != 0 ?  charOctetLength : length, precision,
                                                     nullable, procedure);
    column.setType(columnType);
    column.setIndex(index);
    column.setDefault(defValue);
    return column;
  }

  static <T extends DatabaseElementInfo> Map<Pair<String, String>, List<T>> classifySchemas(List<T> elements) {
    return classify(elements.iterator(), new Convertor<T, Pair<String, String>>() {
        @Override
        public Pair<String, String> convert(T element) {
          return Pair.create(StringUtil.nullize(element.getCatalog()), StringUtil.nullize(element.getSchema()));
        }
      });
  }

  public static boolean detectCaseSensitivity(DatabaseMetaData metaData, List<DatabaseTableData> tables, final boolean defValue) {
    DatabaseTableData table = null;
    for (Iterator<DatabaseTableData> iterator = tables.iterator(); table == null && iterator.hasNext(); ) {
      final DatabaseTableData candidate = iterator.next();
      if (!elementExists(candidate, metaData)) {
        iterator.remove();
        continue;
      }
      table = candidate;
    }
    if (table == null) return defValue;

    final String name = table.getName();
    String otherName = name.toLowerCase();
    if (otherName.equals(name)) otherName = name.toUpperCase();
    DatabaseTableData element = new DatabaseTableData(otherName, table.getSchema(), table.getCatalog(), table.getType(), null);

    try {
      Statement statement = metaData.getConnection().createStatement();
      try {
        String sqlName = DbUtil.getElementQualifiedName(element, table.getDataSource());
        ResultSet rs = statement.executeQuery("select * from " + sqlName);
        try {
          return false;
        }
        finally {
          SQLUtil.closeResultSetSafe(rs);
        }
      }
      finally {
        statement.close();
      }
    }
    catch (Exception e) {
      return true;
    }
  }

  private static boolean elementExists(DatabaseElementInfo element, DatabaseMetaData metaData) {
    boolean result = false;
    try {
      String catalog = element.getCatalog();
      String schema = element.getSchema();
      ResultSet rs;
      if (element instanceof DatabaseTableData) {
        rs = metaData.getTables(catalog, schema, element.getName(), new String[] {((DatabaseTableData)element).getType()});
        result = rs.next();
      }
      else if (element instanceof DatabaseProcedure) {
        catalog = StringUtil.isEmpty(metaData.getCatalogTerm()) ? ((DatabaseProcedure)element).getPackage() : catalog;
        rs = metaData.getProcedures(catalog, schema, element.getName());
        result = rs.next();
        if (!result && isSybase(((DatabaseProcedure)element).getDataSource())) {
          // try sybase system tables
          SQLUtil.closeResultSetSafe(rs);
          rs = metaData.getTables(catalog, schema, element.getName(), new String[] {"SYSTEM TABLE"});
          result = rs.next();
        }
      }
      else {
        throw new AssertionError(element);
      }
      SQLUtil.closeResultSetSafe(rs);
    }
    catch (Exception ignore) {
    }
    return result;
  }

  public static List<Pair<String, String>> getSchemasToLoad(DatabaseMetaData metaData,
                                                            @Nullable PairProcessor<String, String> schemaFilter,
                                                            Condition<Object> loadDetailsCondition,
                                                            boolean loadEverything,
                                                            ErrorHandler errorHandler) throws SQLException {
    ArrayList<Pair<String, String>> schemas = new ArrayList<Pair<String, String>>(0);
    String currentCatalog = metaData.getConnection().getCatalog();
    ResultSet schemasResultSet = metaData.getSchemas();
    while (schemasResultSet.next()) {
      String schema = SQLUtil.getStringSafe(schemasResultSet, "TABLE_SCHEM", errorHandler);
      String catalog = SQLUtil.getStringSafe(schemasResultSet, "TABLE_CATALOG", errorHandler);
      if ((loadEverything ||
           loadDetailsCondition.value(getPattern(catalog, null)) ||
           loadDetailsCondition.value(getPattern(catalog, schema)) ||
           catalog == null && loadDetailsCondition.value(getPattern(currentCatalog, schema))) &&
          (schemaFilter == null || schemaFilter.process(catalog, schema))) {
        schemas.add(Pair.create(catalog, schema));
      }
    }
    SQLUtil.closeResultSetSafe(schemasResultSet);


    if (schemas.isEmpty()) {
      // no schemas found, check catalogs
      ResultSet catalogResultSet = metaData.getCatalogs();
      while (catalogResultSet.next()) {
        String catalog = SQLUtil.getStringSafe(catalogResultSet, "TABLE_CAT", errorHandler);
        if ((loadEverything || loadDetailsCondition.value(getPattern(catalog, null))) &&
            (schemaFilter == null || schemaFilter.process(catalog, null))) {
          schemas.add(Pair.create(catalog, (String) null));
        }
      }
      SQLUtil.closeResultSetSafe(catalogResultSet);
    }

    if (schemas.isEmpty() && (schemaFilter == null || schemaFilter.process(null, null)) &&
        (loadEverything || loadDetailsCondition.value(getPattern(null, null)))) {
      // no schemas or catalogs in database
      schemas.add(Pair.create((String)null, (String)null));
    }
    return schemas;
  }

  @NotNull
  static PairProcessor<String, String> getSchemaFilter(String schemaPattern) {
    final String[] schemaPatterns = StringUtil.isEmptyOrSpaces(schemaPattern) ? new String[] {"*"} : schemaPattern.split("[\\s,]+");
    Arrays.sort(schemaPatterns);
    final boolean alwaysTrue = Arrays.binarySearch(schemaPatterns, "*") >= 0;
    final PairProcessor filter = new PairProcessor<String, String>() {
      @Override
      public boolean process(String catalog, String schema) {
        return alwaysTrue ||
               Arrays.binarySearch(schemaPatterns, getPattern(catalog, null)) >= 0 ||
               Arrays.binarySearch(schemaPatterns, getPattern(catalog, schema)) >= 0 ||
               Arrays.binarySearch(schemaPatterns, getPattern(null, schema)) >= 0;
      }
    };
    if (filter == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/dataSource/DatabaseSchemaLoader.getSchemaFilter must not return null");
    }
    return filter;
  }

  static List<DatabaseTableData> loadTableList(DataSource dataSource, Pair<String, String> schemaPair, @Nullable Pattern tablePattern,
                                               String[] types,
                                         List<DatabaseTableData> existingTables,
                                         DatabaseMetaData metaData,
                                         ErrorHandler errorHandler,
                                         ProgressIndicator indicator) throws SQLException {
    String schemaTitle = DbUtil.getQualifiedName(schemaPair.first, schemaPair.second, "*");
    indicator.setText(DatabaseMessages.message("message.datasource.progress.loading.table.list", schemaTitle));

    ArrayList<DatabaseTableData> result = new ArrayList<DatabaseTableData>();
    String catalog = schemaPair.first;
    String schema = schemaPair.second;

    ResultSet rs = metaData.getTables(catalog, schema, "%", types);
    try {
      boolean hasNext = rs.next();
      if (!hasNext && types.length != 1) {
        SQLUtil.closeResultSetSafe(rs);
        rs = metaData.getTables(catalog, schema, "%", null);
        hasNext = rs.next();
      }
      while (hasNext) {
        indicator.checkCanceled();
        String tableCatalog = StringUtil.notNullize(SQLUtil.getStringSafe(rs, "TABLE_CAT", errorHandler));
        String tableSchema = StringUtil.notNullize(SQLUtil.getStringSafe(rs, "TABLE_SCHEM", errorHandler));
        String tableName = SQLUtil.getStringSafe(rs, "TABLE_NAME", errorHandler);
        String tableType = SQLUtil.getStringSafe(rs, "TABLE_TYPE", errorHandler);
        hasNext = rs.next();

        if ((tableType != null && StringUtil.containsIgnoreCase(tableType, "TEMPORARY")) || StringUtil.isEmpty(tableName)) {
          continue;
        }
        if (tablePattern != null && !tablePattern.matcher(tableName).matches()) continue;

        DatabaseTableData table = new DatabaseTableData(tableName, tableSchema, tableCatalog, tableType, dataSource);
        if (dataSource.shouldIncludeElement(table)) {
          final DatabaseTableData existing = findExisting(existingTables, table);
          if (existing != null) {
            existing.setType(table.getType());
            result.add(existing);
          }
          else {
            result.add(table);
          }
        }
      }
    }
    finally {
      SQLUtil.closeResultSetSafe(rs);
    }
    return result;
  }

  private static String[] getAllTableTypes(DatabaseMetaData metaData, final ErrorHandler errorHandler) throws SQLException {
    HashSet<String> tableTypes = new HashSet<String>();
    for (String type : SQLUtil.resultSetToListSafe(metaData.getTableTypes(), "TABLE_TYPE", errorHandler)) {
      tableTypes.add(type.trim());
    }
    tableTypes.addAll(Arrays.asList(new String[]{"SEQUENCE", "SYNONYM", "TABLE", "VIEW"}));
    return ArrayUtil.toStringArray(tableTypes);
  }

  static List<DatabaseProcedure> loadProcedures(DataSource dataSource,
                                                Pair<String, String> schemaPair,
                                                List<DatabaseProcedure> existingProcedures,
                                                DatabaseMetaData metaData,
                                                ErrorHandler errorHandler,
                                                ProgressIndicator indicator) throws SQLException {
    String schemaTitle = DbUtil.getQualifiedName(schemaPair.first, schemaPair.second, "*");
    indicator.setText(DatabaseMessages.message("message.datasource.progress.loading.procedure.list", schemaTitle));

    List<DatabaseProcedure> result = new ArrayList<DatabaseProcedure>();
    String realCatalog = StringUtil.isEmpty(metaData.getCatalogTerm()) ? StringUtil.notNullize(schemaPair.first) : null;
    final boolean groupIdAllowed = isMicrosoft(dataSource) || isSybase(dataSource);
    ResultSet rs = metaData.getProcedures(schemaPair.first, schemaPair.second, null);
    try {
      while (rs.next()) {
        indicator.checkCanceled();
        String catalog = StringUtil.notNullize(SQLUtil.getStringSafe(rs, "PROCEDURE_CAT", errorHandler));
        String schema = StringUtil.notNullize(SQLUtil.getStringSafe(rs, "PROCEDURE_SCHEM", errorHandler));
        String name = fixProcedureName(groupIdAllowed, SQLUtil.getStringSafe(rs, "PROCEDURE_NAME", errorHandler));
        int type = SQLUtil.getIntSafe(rs, "PROCEDURE_TYPE", DatabaseMetaData.procedureResultUnknown, errorHandler);

        DatabaseProcedure procedure = new DatabaseProcedure(name, schema,
                                                            realCatalog != null ? realCatalog : catalog,
                                                            realCatalog != null ? StringUtil.nullize(catalog) : null, type, dataSource);
        if (dataSource.shouldIncludeElement(procedure)) {
          final DatabaseProcedure existing = findExisting(existingProcedures, procedure);
          if (existing != null) {
            existing.setType(procedure.getType());
            result.add(existing);
          }
          else {
            result.add(procedure);
          }
        }
      }
    }
    finally {
      SQLUtil.closeResultSetSafe(rs);
    }
    // try to fetch sybase stored procedures system tables
    if (isSybase(dataSource) && !Comparing.equal(schemaPair.second, "dbo")) {
      final List<DatabaseTableData> tables =
        loadTableList(dataSource, schemaPair, null, new String[]{"SYSTEM TABLE"}, Collections.<DatabaseTableData>emptyList(), metaData,
                      errorHandler, indicator);
      for (DatabaseTableData table : tables) {
        DatabaseProcedure procedure = new DatabaseProcedure(table.getName(), table.getSchema(), table.getCatalog(), null,
                                                            DatabaseMetaData.procedureResultUnknown, dataSource);
        final DatabaseProcedure existing = findExisting(existingProcedures, procedure);
        result.add(existing != null ? existing : procedure);
      }
    }
    return result;
  }

  private static String fixProcedureName(boolean groupIdAllowed, String name) {
    if (groupIdAllowed && name != null) {
      final int idx = name.indexOf(';');
      if (idx > -1 && StringUtil.parseInt(name.substring(idx + 1), -1) >= 0) {
        name = name.substring(0, idx);
      }
    }
    return name;
  }

  public static boolean isMicrosoft(final DataSource dataSource) {
    String product = StringUtil.notNullize(dataSource.getDatabaseProductName());
    return StringUtil.containsIgnoreCase(product, "microsoft");
  }

  public static boolean isSybase(final DataSource dataSource) {
    String product = StringUtil.notNullize(dataSource.getDatabaseProductName());
    return StringUtil.containsIgnoreCase(product, "ase") || StringUtil.containsIgnoreCase(product, "Adaptive Server");
  }

  public static boolean isPostgres(final DataSource dataSource) {
    String product = StringUtil.notNullize(dataSource.getDatabaseProductName());
    return StringUtil.containsIgnoreCase(product, "postgres");
  }

  public static boolean isOracle(final DataSource dataSource) {
    String product = StringUtil.notNullize(dataSource.getDatabaseProductName());
    return StringUtil.containsIgnoreCase(product, "oracle");
  }

  @Nullable
  private static <T extends DatabaseElementInfo> T findExisting(List<T> existing, T o) {
    int index = Collections.binarySearch(existing, o, DbUtil.ELEMENT_COMPARATOR);
    return index >= 0 ? existing.get(index) : null;
  }

  @NotNull
  public static String getPattern(@Nullable final String catalog, @Nullable final String schema) {
    if (StringUtil.isNotEmpty(catalog)) {
      if (StringUtil.isNotEmpty(schema)) {
        String s = catalog + "." + schema;
        if (s != null) return s;
      }
      else {
        String s = catalog + ".*";
        if (s != null) return s;
      }
    }
    else if (StringUtil.isNotEmpty(schema)) {
      String s = "*." + schema;
      if (s != null) return s;
    }
    else {
      if ("*" != null) return "*";
    }
    throw new IllegalStateException("@NotNull method com/intellij/javaee/dataSource/DatabaseSchemaLoader.getPattern must not return null");
  }

  static <T extends DatabaseElementInfo> void loadElementDetails(final DataSource dataSource,
                                                                 final List<T> elements,
                                                                 final Class<T> elementClass,
                                                                 Pair<String, String> schemaPair, DatabaseMetaData metaData,
                                                                 Condition<Object> loadDetailsCondition,
                                                                 ProgressIndicator indicator,
                                                                 ErrorHandler errorHandler) {
    loadElementDetails(dataSource, elements, elementClass, schemaPair, true, metaData, loadDetailsCondition, indicator, errorHandler);
  }

  static <T extends DatabaseElementInfo> void loadElementDetails(final DataSource dataSource,
                                                                 final List<T> elements,
                                                                 final Class<T> elementClass,
                                                                 Pair<String, String> schemaPair,
                                                                 boolean loadTableDetails,
                                                                 DatabaseMetaData metaData,
                                                                 Condition<Object> loadDetailsCondition,
                                                                 ProgressIndicator indicator,
                                                                 ErrorHandler errorHandler) {
    final boolean isTableMode = elementClass == DatabaseTableData.class;
    boolean loadSomething = loadDetailsCondition.value(elementClass) ||
                            loadDetailsCondition.value(getPattern(schemaPair.first, null)) ||
                            loadDetailsCondition.value(getPattern(schemaPair.first, schemaPair.second)) ||
                            !loadTableDetails ||
                            (schemaPair.first == null && (isSybase(dataSource) || isMicrosoft(dataSource)) &&
                             loadDetailsCondition.value(getPattern(schemaPair.second, schemaPair.second)));
    if (!loadSomething) {
      boolean loadAnything = false;
      for (T element : elements) {
        if (loadDetailsCondition.value(element)) {
          loadAnything = true;
          break;
        }
      }
      if (!loadAnything) {
        return;
      }
    }

    Map<String, T> elementMap = dataSource.isCaseSensitive() ? new THashMap<String, T>()
                                                             : new THashMap<String, T>(CaseInsensitiveStringHashingStrategy.INSTANCE);
    for (T element : elements) {
      String elementName = isTableMode ? element.getName()
                                       : getProcName(element.getName(), ((DatabaseProcedure)element).getPackage());
      T prev = elementMap.put(elementName, element);
    }
    elements.clear();
    elements.addAll(elementMap.values());
    Collections.sort(elements, DbUtil.ELEMENT_COMPARATOR);

    final int totalCount = elements.size() * (isTableMode ? 2 : 1);
    final int[] count = new int[]{0};
    Processor<String> progressUpdater = new Processor<String>() {
      @Override
      public boolean process(String message) {
        indicator.checkCanceled();
        count[0]++;
        indicator.setText2(message);
        indicator.setFraction((double)count[0] / totalCount);
        return true;
      }
    };

    indicator.setIndeterminate(false);

    Processor<DatabaseElementInfo> loadProcessor;
    if (isTableMode) {
      loadProcessor =
        loadTableBasics(schemaPair, metaData, indicator, progressUpdater, errorHandler, loadTableDetails, (Map<String, DatabaseTableData>)(Map)elementMap);
    }
    else {
      loadProcessor = loadProcedureBasics(dataSource, schemaPair, metaData, indicator, progressUpdater, errorHandler,
                                          (Map<String, DatabaseProcedure>)(Map)elementMap);
    }

    final int[] errorCounter = new int[]{0};
    final int[] counter = new int[]{0};
    for (Iterator<? extends DatabaseElementInfo> iterator = elements.iterator(); iterator.hasNext(); ) {
      indicator.checkCanceled();
      final DatabaseElementInfo o = iterator.next();
      String message = isTableMode ? DatabaseMessages.message("message.datasource.progress.current.table.0", DbUtil.getElementQualifiedName(o)) : null;

      boolean updateThisTable = loadDetailsCondition.value(o);
      if (updateThisTable) {
        if (!elementExists(o, metaData)) {
          if (message != null) {
            progressUpdater.process(message);
          }
          iterator.remove();
          counter[0]++;
          continue;
        }
      } else if (!loadSomething) {
        continue;
      }
      if (message != null) {
        progressUpdater.process(message);
      }
      counter[0]++;

      try {
        if (loadProcessor != null && !loadProcessor.process(o)) {
          errorCounter[0]++;
        }
      }
      catch (Exception ex) {
        errorHandler.addError(null, ex);
        errorCounter[0]++;
      }
    }
    if (errorCounter[0] > 0) {
      errorHandler.setCaption(DatabaseMessages.message(isTableMode
                                      ? "message.text.error.refreshing.table.header"
                                      : "message.text.error.refreshing.procedure.header",
                                      String.valueOf(counter[0] - errorCounter[0]),
                                      String.valueOf(counter[0])));
    }
  }

  private static String getProcName(String name, String packageName) {
    return 
      packageName == null ? name : packageName + "/" + name;
  }

  @Nullable
  private static Processor<DatabaseElementInfo> loadTableBasics(
    final Pair<String, String> schemaPair,
    final DatabaseMetaData metaData,
    ProgressIndicator indicator,
    final Processor<String> progressUpdater,
    final ErrorHandler errorHandler,
    boolean loadDetails,
    final Map<String, DatabaseTableData> elementMap) {
    String schemaTitle = DbUtil.getQualifiedName(schemaPair.first, schemaPair.second, "*");
    indicator.setText(DatabaseMessages.message("message.datasource.progress.loading.table.structure", schemaTitle));
    indicator.setText2("");
    final Map<DatabaseTableData, DatabaseTableData.State> stateMap = new THashMap<DatabaseTableData, DatabaseTableData.State>();

    if (!loadTableBasicsInner(schemaPair, metaData, progressUpdater, errorHandler, schemaTitle, elementMap, stateMap)) {
      return null;
    }

    final boolean perElementMode = stateMap.isEmpty() && !elementMap.isEmpty();
    if (!perElementMode) {
      for (int i = stateMap.size(); i < elementMap.size(); i++) {
        progressUpdater.process("Skipping empty tables");
      }
    }

    return new Processor<DatabaseElementInfo>() {
      @Override
      public boolean process(DatabaseElementInfo info) {
        if (perElementMode && loadDetails) {
          loadTableBasicsInner(schemaPair, metaData, progressUpdater, errorHandler, schemaTitle,
                               singletonMap(elementMap, (DatabaseTableData)info), stateMap);
        }

        DatabaseTableData.State state = stateMap.get(info);
        if (state != null && loadDetails) {
          loadTableState(state, (DatabaseTableData)info, metaData, errorHandler);
        }
        ((DatabaseTableData)info).updateState(state != null ? state : new DatabaseTableData.State());
        return true;
      }
    };
  }

  private static boolean loadTableBasicsInner(Pair<String, String> schemaPair,
                                              DatabaseMetaData metaData,
                                              final Processor<String> progressUpdater,
                                              final ErrorHandler errorHandler,
                                              String schemaTitle,
                                              Map<String, DatabaseTableData> elementMap,
                                              Map<DatabaseTableData, DatabaseTableData.State> stateMap) {
    ResultSet rs = null;
    try {
      String lastName = null;
      String namePattern = elementMap.size() == 1 ? ContainerUtil.getFirstItem(elementMap.keySet()) : null;
      rs = metaData.getColumns(schemaPair.first, schemaPair.second, namePattern, null);
      while (rs.next()) {
        String curName = rs.getString("TABLE_NAME");
        DatabaseTableData curElement = elementMap.get(curName);
        if (curElement == null) continue;
        if (!Comparing.equal(lastName, curName)) {
          lastName = curName;
          progressUpdater.process(DatabaseMessages.message("message.datasource.progress.current.table.0", curElement.getName()));
        }
        DatabaseTableData.State state = stateMap.get(curElement);
        if (state == null) {
          stateMap.put(curElement, state = new DatabaseTableData.State());
        }
        try {
          boolean autoIncrement = "yes".equalsIgnoreCase(SQLUtil.getStringSafe(rs, "IS_AUTOINCREMENT", errorHandler));
          final DatabaseTableFieldData fieldData = tableColumnFromRow(curElement, errorHandler, rs);
          state.columns.add(fieldData);
          if (autoIncrement) {
            state.autoIncrement.add(fieldData.getName());
          }
        }
        catch (Exception ex) {
          errorHandler.addError(DbUtil.getQualifiedName(schemaPair.first, schemaPair.second, curName), ex);
        }
      }
    }
    catch (Exception ex) {
      errorHandler.addError(schemaTitle, ex);
      return false;
    }
    finally {
      SQLUtil.closeResultSetSafe(rs);
    }
    return true;
  }

  @Nullable
  private static Processor<DatabaseElementInfo> loadProcedureBasics(final DataSource dataSource,
                                                                    Pair<String, String> schemaPair,
                                                                    final DatabaseMetaData metaData,
                                                                    ProgressIndicator indicator,
                                                                    final Processor<String> progressUpdater,
                                                                    final ErrorHandler errorHandler, final Map<String, DatabaseProcedure> elementMap) {

    final String schemaTitle = DbUtil.getQualifiedName(schemaPair.first, schemaPair.second, "*");
    indicator.setText(DatabaseMessages.message("message.datasource.progress.loading.procedure.details", schemaTitle));
    indicator.setText2("");
    final Map<DatabaseProcedure, DatabaseProcedure.State> stateMap = new THashMap<DatabaseProcedure, DatabaseProcedure.State>();

    if (!loadProcedureBasicsInner(dataSource, schemaPair, metaData, progressUpdater, errorHandler, schemaTitle, elementMap, stateMap)) {
      return null;
    }

    final boolean perElementMode = stateMap.isEmpty() && !elementMap.isEmpty();
    if (isSybase(dataSource)) {
      try {
        loadSybaseProcedures(dataSource, schemaPair, metaData, indicator, errorHandler, elementMap, stateMap);
      }
      catch (SQLException ex) {
        errorHandler.addError(null, ex);
      }
    }

    if (!perElementMode) {
      for (int i = stateMap.size(); i < elementMap.size(); i++) {
        progressUpdater.process("Skipping no-arg procedures");
      }
    }

    return new Processor<DatabaseElementInfo>() {
      @Override
      public boolean process(DatabaseElementInfo info) {
        if (perElementMode) {
          loadProcedureBasicsInner(dataSource, schemaPair, metaData, progressUpdater, errorHandler, schemaTitle,
                                   singletonMap(elementMap, (DatabaseProcedure)info), stateMap);
        }
        DatabaseProcedure.State state = stateMap.get(info);
        ((DatabaseProcedure)info).updateState(state != null ? state : new DatabaseProcedure.State());
        return true;
      }
    };
  }

  private static void loadSybaseProcedures(DataSource dataSource,
                                           Pair<String, String> schemaPair,
                                           DatabaseMetaData metaData,
                                           ProgressIndicator indicator,
                                           ErrorHandler errorHandler, Map<String, DatabaseProcedure> elementMap, Map<DatabaseProcedure, DatabaseProcedure.State> stateMap) throws SQLException {
    final List<DatabaseTableData> tables =
      loadTableList(dataSource, schemaPair, null, new String[]{"SYSTEM TABLE"}, Collections.<DatabaseTableData>emptyList(), metaData,
                    errorHandler, indicator);
    loadElementDetails(dataSource, tables, DatabaseTableData.class, schemaPair, false, metaData, Condition.TRUE, indicator, errorHandler);
    ArrayList<DatabaseParameter> parameters = new ArrayList<DatabaseParameter>();
    for (DatabaseTableData table : tables) {
      DatabaseFieldBase returnType = table.findColumnByName("Return Type");
      DatabaseProcedure procedure = new DatabaseProcedure(table.getName(), table.getSchema(), table.getCatalog(), null,
                                                          returnType != null ? DatabaseMetaData.procedureReturnsResult : DatabaseMetaData.procedureResultUnknown,
                                                          dataSource);
      DatabaseProcedure existing = elementMap.get(table.getName());
      if (existing != null) {
        procedure = existing;
      }
      procedure.setType(returnType == null ? DatabaseMetaData.procedureResultUnknown : DatabaseMetaData.procedureReturnsResult);
      int index = 1;
      for (DatabaseTableFieldData column : table.getColumns()) {
        DatabaseParameter parameter = new DatabaseParameter(column.getName(), column.getSqlType(), column.getJdbcType(),
                                                            column.getLength(), column.getPrecision(), column.isNullable(),
                                                            procedure);
        if (column == returnType) {
          returnType = parameter;
          continue;
        }
        parameters.add(parameter);
        parameter.setIndex(index++);
      }
      DatabaseProcedure.State state = new DatabaseProcedure.State();
      state.addPrototype((DatabaseParameter)returnType, parameters);
      stateMap.put(procedure, state);
      parameters.clear();
    }
  }

  private static boolean loadProcedureBasicsInner(DataSource dataSource,
                                                  Pair<String, String> schemaPair,
                                                  DatabaseMetaData metaData,
                                                  final Processor<String> progressUpdater,
                                                  final ErrorHandler errorHandler,
                                                  String schemaTitle, Map<String, DatabaseProcedure> elementMap, Map<DatabaseProcedure, DatabaseProcedure.State> stateMap) {
    String lastName = null;
    DatabaseProcedure lastProc = null;
    List<DatabaseParameter> parameters = new ArrayList<DatabaseParameter>();
    DatabaseParameter returnType = null;
    ResultSet rs = null;

    final boolean groupIdAllowed = isMicrosoft(dataSource) || isSybase(dataSource);
    try {
      String realCatalog = StringUtil.isEmpty(metaData.getCatalogTerm()) ? StringUtil.notNullize(schemaPair.first) : null;
      String namePattern = elementMap.size() == 1 ? ContainerUtil.getFirstItem(elementMap.values()).getName() : null;
      try {
        rs = metaData.getProcedureColumns(schemaPair.first, schemaPair.second, namePattern, null);
      }
      catch (Exception e) {
        // retry without a name pattern
        rs = metaData.getProcedureColumns(schemaPair.first, schemaPair.second, null, null);
      }
      while (rs.next()) {
        String curName = fixProcedureName(groupIdAllowed, rs.getString("PROCEDURE_NAME"));
        String curPackage = realCatalog != null ? StringUtil.nullize(rs.getString("PROCEDURE_CAT")) : null;
        DatabaseProcedure curElement = elementMap.get(getProcName(curName, curPackage));
        if (curElement == null) continue;
        if (!Comparing.equal(lastName, curName)) {
          if (lastProc != null && (!parameters.isEmpty() || returnType != null)) {
            Collections.sort(parameters);
            DatabaseProcedure.State state = stateMap.get(lastProc);
            state.addPrototype(returnType, parameters);
            parameters.clear();
            returnType = null;
          }
          lastName = curName;
          lastProc = curElement;
          progressUpdater.process(DatabaseMessages.message("message.datasource.progress.current.procedure.0", curElement.getName()));
        }
        DatabaseProcedure.State state = stateMap.get(curElement);
        if (state == null) {
          stateMap.put(curElement, state = new DatabaseProcedure.State());
        }
        try {
          DatabaseParameter column = procedureColumnFromRow(curElement, errorHandler, rs);
          if (curElement.getType() == DatabaseMetaData.procedureReturnsResult &&
              (column.getIndex() == 0 ||
               column.getIndex() == -1 && "returnValue".equals(column.getName()) ||
               column.getIndex() == -1 && "@RETURN_VALUE".equals(column.getName()) ||
               returnType == null && parameters.isEmpty())) {
            // a return value starts a new prototype
            if (!parameters.isEmpty() || returnType != null) {
              Collections.sort(parameters);
              state.addPrototype(returnType, parameters);
              parameters.clear();
            }
            returnType =
              column;
            continue;
          }
          else if (curElement.getType() == DatabaseMetaData.procedureNoResult && column.getIndex() == -1 && "$1".equals(column.getName()) &&
                   (!parameters.isEmpty() || returnType != null)) {
            // an unindexed first parameter starts a new prototype
            Collections.sort(parameters);
            state.addPrototype(returnType, parameters);
            parameters.clear();
            returnType = null;
          }
          if (column.getIndex() == 0 && "RETURN_VALUE".equals(column.getName()) &&
              (curElement.getType() == DatabaseMetaData.procedureNoResult ||
               curElement.getType() == DatabaseMetaData.procedureResultUnknown)) {
            // skip the return value of procedures without a declared result
            continue;
          }
          parameters.add(column);
        }
        catch (Exception ex) {
          errorHandler.addError(DbUtil.getElementQualifiedName(curElement), ex);
        }
      }
      if (lastProc != null) {
        if (!parameters.isEmpty() || returnType != null) {
          Collections.sort(parameters);
          DatabaseProcedure.State state = stateMap.get(lastProc);
          state.addPrototype(returnType, parameters);
        }
        progressUpdater.process(DatabaseMessages.message("message.datasource.progress.current.procedure.0", lastProc.getName()));
      }
    }
    catch (Exception ex) {
      errorHandler.addError(schemaTitle, ex);
      return false;
    }
    finally {
      SQLUtil.closeResultSetSafe(rs);
    }
    return true;
  }

  private static void resolveTableRelationships(Collection<DatabaseTableData> tables, ProgressIndicator indicator) {
    indicator.setText(DatabaseMessages.message("message.datasource.progress.resolving.table.relationships"));
    for (DatabaseTableData tableData : tables) {
      tableData.resolveReferences(tables);
    }
  }

  private static <T extends DatabaseElementInfo> Map<String, T> singletonMap(final Map<String, T> elementMap, final T info) {
    return new AbstractMap<String, T>() {
      @Override @Nullable  
      public T get(final Object key) {
        final T t = elementMap.get(key);
        return t == info ? t : null; 
      }
  
      @Override
      public Set<Entry<String, T>> entrySet() {
        return Collections.singleton((Entry<String, T>)new SimpleImmutableEntry<String, T>(info.getName(), info));
      }
    };
  }

  @NotNull
  public static <K, V> Map<K, List<V>> classify(@NotNull Iterator<? extends V> iterator, @NotNull Convertor<V, K> keyConvertor) {
    if (iterator == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/javaee/dataSource/DatabaseSchemaLoader.classify must not be null");
    }
    if (keyConvertor == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter of com/intellij/javaee/dataSource/DatabaseSchemaLoader.classify must not be null");
    }
    final Map<K, List<V>> hashMap = new LinkedHashMap<K, List<V>>();
    while (iterator.hasNext()) {
      final V value = iterator.next();
      final K key = keyConvertor.convert(value);
      List<V> set = hashMap.get(key);
      if (set == null) {
        hashMap.put(key, set = new ArrayList<V>());
      }
      set.add(value);
    }
    if (hashMap == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/dataSource/DatabaseSchemaLoader.classify must not return null");
    }
    return hashMap;
  }

  static class ImportedKey {
    String RELATION_NAME;
    String TARGET_TABLE;
    String TARGET_SCHEMA;
    String TARGET_CATALOG;

    String TARGET_COLUMN;

    String SOURCE_COLUMN;

    boolean CASCADE_REMOVE;

    boolean CASCADE_UPDATE;
    public short KEY_SEQ;

    public void deserialize(HierarchicalStreamReader xmlReader) {
      while (xmlReader.hasMoreChildren()) {
        xmlReader.moveDown();
        if ("option".equals(xmlReader.getNodeName())) {
          final String name = xmlReader.getAttribute("name");
          final String value = xmlReader.getAttribute("value");
          if (name.equals("RELATION_NAME")) RELATION_NAME = value;
          if (name.equals("TARGET_TABLE")) TARGET_TABLE = value;
          if (name.equals("TARGET_SCHEMA")) TARGET_SCHEMA = value;
          if (name.equals("TARGET_CATALOG")) TARGET_CATALOG = value;
          if (name.equals("TARGET_COLUMN")) TARGET_COLUMN = value;
          if (name.equals("SOURCE_COLUMN")) SOURCE_COLUMN = value;
          if (name.equals("CASCADE_REMOVE")) CASCADE_REMOVE = Boolean.parseBoolean(value);
          if (name.equals("CASCADE_UPDATE")) CASCADE_UPDATE = Boolean.parseBoolean(value);
        }
        xmlReader.moveUp();
      }
    }
  }
}
