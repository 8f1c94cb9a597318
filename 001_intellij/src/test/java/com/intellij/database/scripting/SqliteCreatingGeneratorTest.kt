/*
 * Builds a SQLite schema of two tables, a view and a unique index, generates create and drop
 * scripts through the shared generate helper, and runs both on an in-memory SQLite database.
 * Unlike the H2 case, the foreign key and the check stay inside their table's create statement, so
 * no alter statement is written.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.sqlite.*
import com.intellij.database.scripting.sqlite.SqliteCreatingGenerator
import com.intellij.database.scripting.sqlite.SqliteDropGenerator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.sql.DriverManager

class SqliteCreatingGeneratorTest {
  @Test
  fun createScriptKeepsForeignKeysInTheTableAndRunsOnSqlite() {
    val model = SqliteModModel()
    val schema = SqliteModSchema("main", model.root)
    val tags = SqliteModTable("tags", schema)
    SqliteModTableColumn("id", tags, DataType("INTEGER")).isNotNull = true
    SqliteModKey("pk_tags", tags, true, listOf("id"))
    val items = SqliteModTable("items", schema)
    SqliteModTableColumn("tag", items, DataType("INTEGER"))
    SqliteModTableColumn("qty", items, DataType("INTEGER")).defaultExpression = "0"
    SqliteModCheck("positive", items, "qty >= 0")
    // The null schema of the referenced table gives an unqualified references tags (id).
    SqliteModForeignKey("fk_tag", items, listOf("tag"), null, "tags", listOf("id"))
    // SQLite puts the schema on the index name, so the statement reads main.items_tag on items.
    SqliteModIndex("items_tag", items, listOf("tag"), true)
    // The space in the name makes the generator quote it.
    val view = SqliteModView("item tags", schema, "select tag from items")
    val elements = listOf(tags, items, view)

    val create = generate(ScriptingSingleModelTask(model, elements, ScriptCategory.CREATE)) { c, t -> SqliteCreatingGenerator(c, t) }

    // items comes before tags even though it refers to it; SQLite accepts a foreign key to a table
    // created later.
    assertEquals(listOf("create table main.items (\n  tag INTEGER,\n  qty INTEGER default 0,\n  constraint positive check (qty >= 0),\n" +
                        "  constraint fk_tag foreign key (tag) references tags (id)\n)",
                        "create table main.tags (\n  id INTEGER not null,\n  constraint pk_tags primary key (id)\n)",
                        "create view main.\"item tags\" as select tag from items",
                        "create unique index main.items_tag on items (tag)"), create)

    val drop = generate(ScriptingSingleModelTask(model, elements, ScriptCategory.DROP)) { c, t -> SqliteDropGenerator(c, t) }
    DriverManager.getConnection("jdbc:sqlite::memory:").use { c ->
      c.createStatement().use { s ->
        create.forEach { s.execute(it) }
        // Four entries remain: two tables, the view and the index; the filter skips entries SQLite
        // names itself.
        s.executeQuery("select count(*) from sqlite_master where name not like 'sqlite_%'").use { rs -> rs.next(); assertEquals(4, rs.getInt(1)) }
        drop.forEach { s.execute(it) }
        // After the drops nothing is left, including the entries SQLite made itself.
        s.executeQuery("select count(*) from sqlite_master").use { rs -> rs.next(); assertEquals(0, rs.getInt(1)) }
      }
    }
  }

  private fun generate(task: ScriptingTask, generator: (ScriptingContext, ScriptingTask) -> AbstractCodeGenerator): List<String> {
    val context = ScriptingContext(task)
    generator(context, task).apply { prepareScenario(); resolve(); transform(); produce() }
    return context.script.map { it.text.toString().trimEnd() }
  }
}
