/*
 * Checks DatabaseSchemaLoader against in-memory H2 databases. The loading tests create tables over
 * JDBC, then describe the source with dataSource(): a schema pattern plus an optional table
 * pattern. They copy the product name from the connection's metadata and call loadDataSourceState.
 * They then check which tables were loaded and their columns, keys and defaults. The last test
 * calls the schema filter and pattern helpers directly.
 */
package com.intellij.javaee.dataSource;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.util.Condition;
import com.intellij.util.PairProcessor;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseSchemaLoaderTest {
  /**
   * Overrides only the two getters. Everything else, including setDatabaseProductName, keeps
   * DataSource's own behaviour.
   */
  private static DataSource dataSource(String schemaName, String tablePattern) {
    return new DataSource() {
      @Override
      public String getSchemaName() {
        return schemaName;
      }

      @Override
      public String getTablePattern() {
        return tablePattern;
      }
    };
  }

  @Test
  void loadsTablesColumnsAndKeysOfTheChosenSchema() throws Exception {
    // Each test names its own in-memory database, so their tables never meet.
    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:schemaLoader")) {
      try (Statement statement = connection.createStatement()) {
        statement.execute("create table DEPT(ID int primary key, NAME varchar(20) default 'none')");
        statement.execute("create table EMP(ID int primary key, DEPT_ID int, constraint EMP_DEPT foreign key (DEPT_ID) " +
                          "references DEPT(ID) on delete cascade)");
        // AUDIT_LOG falls outside "DEPT|EMP" and must not be loaded.
        statement.execute("create table AUDIT_LOG(ID int)");
      }
      DataSource dataSource = dataSource("*.PUBLIC", "DEPT|EMP");
      // Set before loading, so the loader knows which database it reads.
      dataSource.setDatabaseProductName(connection.getMetaData().getDatabaseProductName());
      ErrorHandler errors = new ErrorHandler();
      DataSource.State state = DatabaseSchemaLoader.loadDataSourceState(new DataSource.State(), dataSource, connection.getMetaData(),
                                                                        new EmptyProgressIndicator(), Condition.TRUE, errors);

      assertEquals(Arrays.asList("DEPT", "EMP"), state.tables.stream().map(DatabaseTableData::getName).toList());
      DatabaseTableData dept = state.tables.get(0);
      DatabaseTableData emp = state.tables.get(1);
      assertEquals(Arrays.asList("ID", "NAME"), dept.getColumns().stream().map(DatabaseFieldBase::getName).toList());
      // The default keeps its quotes as written. The lookup by "name" finds NAME.
      assertEquals("'none'", dept.findColumnByName("name").getDefault());
      // The primary key lists its column in lower case, while the column list keeps "ID".
      assertArrayEquals(new String[]{"id"}, dept.getPrimaryKey().getColumnNames());

      DatabaseForeignKey key = emp.getForeignKeys().get(0);
      assertEquals("EMP_DEPT", key.getName());
      assertArrayEquals(new String[]{"DEPT_ID"}, key.getColumnNames());
      // The foreign key must point at the very table object loaded for DEPT.
      assertSame(dept, key.getRefTable());
      assertTrue(key.isCascadeRemove());
      // Only ON DELETE CASCADE was declared, so update cascading stays off.
      assertFalse(key.isCascadeUpdate());
      assertTrue(errors.getErrors().isEmpty(), errors.getErrors().toString());
    }
  }

  /** The case probe names the table quoted, as it stands: tables whose names differ in case only are both loaded. */
  @Test
  void loadsTablesWhoseNamesDifferInCaseOnly() throws Exception {
    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:caseLoader")) {
      try (Statement statement = connection.createStatement()) {
        statement.execute("create table ITEMS(ID int)");
        // Quoting keeps the mixed case, while H2 stores the unquoted name as ITEMS, so two tables
        // exist.
        statement.execute("create table \"Items\"(ID int)");
      }
      // A null table pattern loads every table of the schema.
      DataSource dataSource = dataSource("*.PUBLIC", null);
      dataSource.setDatabaseProductName(connection.getMetaData().getDatabaseProductName());
      DataSource.State state = DatabaseSchemaLoader.loadDataSourceState(new DataSource.State(), dataSource, connection.getMetaData(),
                                                                        new EmptyProgressIndicator(), Condition.TRUE, new ErrorHandler());
      assertEquals(Arrays.asList("ITEMS", "Items"), state.tables.stream().map(DatabaseTableData::getName).toList());
    }
  }

  @Test
  void schemaFilterMatchesCatalogSchemaOrEitherAlone() {
    // Comma-separated entries, each "catalog.schema", with * matching any value in its part.
    PairProcessor<String, String> filter = DatabaseSchemaLoader.getSchemaFilter("SALES.*, *.PUBLIC");
    assertTrue(filter.process("SALES", "ANY"));
    assertTrue(filter.process("OTHER", "PUBLIC"));
    assertFalse(filter.process("OTHER", "PRIVATE"));
    // A blank filter accepts every pair, and getPattern(null, "") gives "*".
    assertTrue(DatabaseSchemaLoader.getSchemaFilter(" ").process("X", "Y"));
    assertEquals("*", DatabaseSchemaLoader.getPattern(null, ""));
  }
}
