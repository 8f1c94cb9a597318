/*
 * Parses a T-SQL script and checks that GO splits it into batch blocks and that an unknown
 * statement becomes one error between well parsed ones. It also checks that a window can partition
 * by several expressions.
 */
package com.intellij.sql.dialects.tsql;

import com.intellij.lang.ASTNode;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.sql.dialects.ParseTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class TsqlParsingTest {
  private static final String SCRIPT =
    "CREATE TABLE dbo.people (id INT NOT NULL PRIMARY KEY, name NVARCHAR(100))\n" +
    "GO\n" +
    "DECLARE @n INT = 5\n" +
    "SELECT TOP 10 p.id, p.name FROM dbo.people AS p WHERE p.id > @n\n" +
    "FOO BAR\n" +
    "DELETE FROM dbo.people WHERE id = 2\n" +
    "GO 2\n";

  @Test
  void scriptParsesIntoBatchesAtGoWithAnErrorAtTheBadStatement() {
    // Batches sit inside the first SQL_STATEMENT_BLOCK of the file, and GO and GO 2 close the two
    // of them.
    ASTNode block = children(parse(TsqlDialect.INSTANCE, SCRIPT), "SQL_STATEMENT_BLOCK").get(0);
    List<ASTNode> batches = children(block, "TSQL_BATCH_BLOCK");
    assertEquals(2, batches.size());
    assertEquals(List.of("TSQL_CREATE_TABLE_STATEMENT"), childTypes(batches.get(0)));
    assertEquals(List.of("TSQL_DECLARE_STATEMENT", "TSQL_SELECT_STATEMENT", "ERROR_ELEMENT", "TSQL_DELETE_STATEMENT"), childTypes(batches.get(1)));
    ASTNode error = children(batches.get(1), "ERROR_ELEMENT").get(0);
    assertEquals(SCRIPT.indexOf("FOO"), error.getStartOffset());
    // The error covers FOO BAR up to the line break.
    assertEquals("FOO BAR", error.getText());
  }

  @Test
  void aWindowIsPartitionedByAListOfExpressions() {
    String tree = tree(TsqlDialect.INSTANCE, "SELECT ROW_NUMBER() OVER (PARTITION BY a, b ORDER BY c) FROM t\n");
    assertTrue(tree.contains("TSQL_OVER_CLAUSE"), tree);
    assertFalse(tree.contains("ERROR_ELEMENT"), tree);
  }
}
