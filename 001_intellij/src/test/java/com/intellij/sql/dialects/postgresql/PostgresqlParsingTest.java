/*
 * Parses a PostgreSQL script with ParseTrees and checks the statements the parser makes. The
 * script has a CREATE FUNCTION whose dollar-quoted body is PL/pgSQL, and a misspelt SELEKT line.
 * Recovery from that line is checked, along with the choice among statements sharing leading
 * keywords and the parse of the function body on its own.
 */
package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.ASTNode;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.sql.dialects.ParseTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class PostgresqlParsingTest {
  private static final String SCRIPT =
    "CREATE TABLE people (id integer PRIMARY KEY, name varchar(100) NOT NULL);\n" +
    "INSERT INTO people (id, name) VALUES (1, 'Ann');\n" +
    "CREATE FUNCTION total(n integer) RETURNS integer AS $body$\n" +
    "DECLARE s integer := 0;\n" +
    "BEGIN\n" +
    "  FOR i IN 1..n LOOP s := s + i; END LOOP;\n" +
    "  RETURN s;\n" +
    "END;\n" +
    "$body$ LANGUAGE plpgsql;\n" +
    "SELEKT * FROM people;\n" +
    "SELECT p.name FROM people p WHERE p.id > 0 ORDER BY p.name;\n";

  @Test
  void scriptParsesIntoStatementsWithAnErrorAtTheBadOne() {
    ASTNode file = parse(PostgresqlDialect.INSTANCE, SCRIPT);
    assertEquals(List.of("PG_CREATE_TABLE_STATEMENT", "PG_INSERT_STATEMENT", "PG_CREATE_FUNCTION_STATEMENT", "ERROR_ELEMENT",
                         "PG_SELECT_STATEMENT"), childTypes(file));
    // The error covers SELEKT * FROM people without its semicolon. The file's length equals the
    // script's, so no text is lost to recovery.
    ASTNode error = children(file, "ERROR_ELEMENT").get(0);
    assertEquals(SCRIPT.indexOf("SELEKT"), error.getStartOffset());
    assertEquals("SELEKT * FROM people", error.getText());
    assertEquals(SCRIPT.length(), file.getTextLength());
  }

  @Test
  void statementsSharingTheirFirstKeywordsTakeTheLongerForm() {
    String text = "COMMIT PREPARED 1;\nROLLBACK TO SAVEPOINT s;\nROLLBACK;\nFETCH FORWARD 5 FROM c;\n";
    // COMMIT PREPARED and ROLLBACK TO SAVEPOINT parse as their own statements, while a bare
    // ROLLBACK stays a plain one.
    assertEquals(List.of("PG_COMMIT_PREPARED_STATEMENT", "PG_ROLLBACK_TO_SAVEPOINT_STATEMENT", "PG_ROLLBACK_STATEMENT", "PG_FETCH_STATEMENT"),
                 childTypes(parse(PostgresqlDialect.INSTANCE, text)));
    String tree = tree(PostgresqlDialect.INSTANCE, text);
    assertFalse(tree.contains("ERROR_ELEMENT"), tree);
  }

  @Test
  void functionBodyParsesAsPlPgSql() {
    // Adding 6, the length of $body$, skips the opening tag, and lastIndexOf finds the closing
    // one, so body is the text between them.
    String body = SCRIPT.substring(SCRIPT.indexOf("$body$") + 6, SCRIPT.lastIndexOf("$body$"));
    String tree = tree(PostgresqlDialect.PlDialect.INSTANCE, body);
    // The body is parsed alone with the PL dialect, whose root is PG_PL_FILE with a block
    // statement as its first child.
    assertTrue(tree.startsWith("PG_PL_FILE\n  PG_BLOCK_STATEMENT\n"), tree);
    for (String type : List.of("PG_VARIABLE_DEFINITION", "PG_FOR_STATEMENT", "PG_ASSIGNMENT_STATEMENT", "PG_RETURN_STATEMENT")) {
      assertTrue(tree.contains(type), type);
    }
    assertFalse(tree.contains("ERROR_ELEMENT"), tree);
  }
}
