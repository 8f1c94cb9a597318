/*
 * Creates a table, an index and a view in an in-memory H2 database and asks H2DefinitionProvider
 * for their definitions. It passes minimal model objects and a supplier of the open connection.
 * The result maps each object to its definition text: a table that does not exist gets a null
 * value, while a column is left out of the map altogether.
 */
package com.intellij.database.vendors.h2;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class H2DefinitionProviderTest {
  /**
   * A minimal model object: its name, kind and parent are enough to locate it, and it reports no
   * children.
   */
  private record Obj(String name, ObjectKind kind, DasObject parent) implements DasObject {
    @Override public @NotNull String getName() { return name; }
    @Override public @NotNull ObjectKind getKind() { return kind; }
    @Override public @Nullable DasObject getDasParent() { return parent; }
    @Override public @NotNull JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind) { return JBIterable.empty(); }
  }

  @Test
  void readsTableViewAndIndexSourcesAndReportsMissingObjects() throws Exception {
    // The named in-memory database lives as long as this connection is open.
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:defs")) {
      try (Statement s = c.createStatement()) {
        s.execute("CREATE TABLE PERSON(ID INT PRIMARY KEY, NAME VARCHAR(40))");
        s.execute("CREATE INDEX PERSON_NAME ON PERSON(NAME)");
        s.execute("CREATE VIEW NAMES AS SELECT NAME FROM PERSON");
      }
      Obj schema = new Obj("PUBLIC", ObjectKind.SCHEMA, null);
      Obj table = new Obj("PERSON", ObjectKind.TABLE, schema);
      Obj index = new Obj("PERSON_NAME", ObjectKind.INDEX, table);
      Obj view = new Obj("NAMES", ObjectKind.VIEW, schema);
      Obj missing = new Obj("NO_SUCH", ObjectKind.TABLE, schema);
      Obj column = new Obj("NAME", ObjectKind.COLUMN, table);

      Map<DasObject, Object> defs = H2DefinitionProvider.INSTANCE.getDefinitions(List.of(table, index, view, missing, column), () -> c);

      // The table's text is in H2's own form, with the schema and table names quoted.
      assertTrue(((String)defs.get(table)).startsWith("CREATE MEMORY TABLE \"PUBLIC\".\"PERSON\""), String.valueOf(defs.get(table)));
      assertTrue(((String)defs.get(index)).contains("PERSON_NAME"), String.valueOf(defs.get(index)));
      assertTrue(((String)defs.get(view)).contains("FROM \"PUBLIC\".\"PERSON\""), String.valueOf(defs.get(view)));
      // A key with a null value tells a missing object apart from a kind that is not read.
      assertTrue(defs.containsKey(missing));
      assertNull(defs.get(missing));
      assertFalse(defs.containsKey(column));
    }
  }
}
