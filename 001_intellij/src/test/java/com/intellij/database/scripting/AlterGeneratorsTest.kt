/*
 * Checks alter scripts from the H2, SQLite, MySQL, PostgreSQL and HSQL scripting services. Each
 * test builds a before and an after model with a local model function and pairs their elements by
 * list position into ElementAlteration deltas. Creations or removals are added where needed, and
 * the deltas go to the service's generate. Its statement texts are trimmed at the end and compared
 * as a list. The H2 and SQLite tests then run the script on an in-memory database set up as the
 * before model, and the PostgreSQL test does so on a server, showing that the statements execute
 * and reach the after state.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.delta.ElementCreation
import com.intellij.database.model.delta.ElementDelta
import com.intellij.database.model.delta.ElementRemotion
import com.intellij.database.model.h2.*
import com.intellij.database.model.hsql.*
import com.intellij.database.model.mysql.*
import com.intellij.database.model.postgres.*
import com.intellij.database.model.sqlite.*
import com.intellij.database.scripting.h2.H2ScriptingService
import com.intellij.database.scripting.hsql.HsqlScriptingService
import com.intellij.database.scripting.mysql.MysqlScriptingService
import com.intellij.database.scripting.postgres.PostgresScriptingService
import com.intellij.database.scripting.sqlite.SqliteScriptingService
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.jetbrains.dekaf.util.Version
import java.sql.DriverManager

class AlterGeneratorsTest {
  @Test
  fun h2AlterScriptRenamesAltersAddsAndRecreatesAndRunsOnH2() {
    // Returns the model with its elements in a fixed order: table, ID, name column, key, view, and
    // AGE only in the after model. Positions must match between the two calls because the deltas
    // pair elements by index.
    fun model(after: Boolean): Pair<H2ModModel, List<BasicElement>> {
      val model = H2ModModel()
      val schema = H2ModSchema("PUBLIC", H2ModDatabase("DB", model.root))
      val person = H2ModTable(if (after) "PEOPLE" else "PERSON", schema)
      val id = H2ModTableColumn("ID", person, DataType("INTEGER")).apply { isNotNull = true }
      val name = H2ModTableColumn(if (after) "FULL_NAME" else "NAME", person, DataType("VARCHAR", size = if (after) 80 else 40))
      if (after) name.apply { isNotNull = true; defaultExpression = "'?'" }
      val key = H2ModKey(if (after) "PK_P" else "PK_PERSON", person, true, listOf("ID"))
      val view = H2ModView("IDS", schema, if (after) "select ID, FULL_NAME, 1 as ONE from PEOPLE" else "select ID, NAME from PERSON")
      val age = if (after) H2ModTableColumn("AGE", person, DataType("INTEGER")) else null
      // listOfNotNull drops the null AGE, so the before list has five elements and the after list
      // six.
      return model to listOfNotNull(person, id, name, key, view, age)
    }
    val (source, s) = model(false)
    val (target, t) = model(true)
    // zip stops after five pairs, so AGE, which is t[5], enters only through its ElementCreation.
    // In the expected script, IF_EXISTS shows up only on the first statement, the table rename.
    val task = ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) } + ElementCreation(t[5]),
                                  ScriptingOptions().with(ScriptingOptionStatic.IF_EXISTS, true))

    val script = H2ScriptingService.generate(task).map { it.text.toString().trimEnd() }

    // the view is dropped before a column of the table it reads is added or changed, and created again after
    assertEquals(listOf("alter table if exists PUBLIC.PERSON rename to PEOPLE",
                        "alter table PUBLIC.PEOPLE rename constraint PK_PERSON to PK_P",
                        "drop view if exists PUBLIC.IDS",
                        "alter table PUBLIC.PEOPLE add AGE INTEGER",
                        "alter table PUBLIC.PEOPLE alter column NAME rename to FULL_NAME",
                        "alter table PUBLIC.PEOPLE alter column FULL_NAME VARCHAR(80) default '?' not null",
                        "create view PUBLIC.IDS as select ID, FULL_NAME, 1 as ONE from PEOPLE"), script)
    // An in-memory H2 database gets the before schema and runs the script. The final query fails
    // unless IDS.ONE, FULL_NAME and AGE all exist.
    DriverManager.getConnection("jdbc:h2:mem:alter").use { c ->
      c.createStatement().use { st ->
        st.execute("create table PERSON (ID INTEGER not null, NAME VARCHAR(40), constraint PK_PERSON primary key (ID))")
        st.execute("create view IDS as select ID, NAME from PERSON")
        script.forEach { st.execute(it) }
        st.executeQuery("select IDS.ONE, IDS.FULL_NAME, AGE from IDS, PEOPLE").close()
      }
    }
  }

  @Test
  fun sqliteRecreatesATableItCannotAlterAndKeepsItsRows() {
    fun model(after: Boolean): Pair<SqliteModModel, List<BasicElement>> {
      val model = SqliteModModel()
      val items = SqliteModTable("items", SqliteModSchema("main", model.root))
      val id = SqliteModTableColumn("id", items, DataType("INTEGER")).apply { isNotNull = true }
      // Renaming name to title and making qty not null with a default are made by rebuilding the
      // table rather than by alter statements.
      val name = SqliteModTableColumn(if (after) "title" else "name", items, DataType("TEXT"))
      val qty = SqliteModTableColumn("qty", items, DataType("INTEGER")).apply { if (after) { isNotNull = true; defaultExpression = "0" } }
      return model to listOf(items, id, name, qty, SqliteModKey("pk_items", items, true, listOf("id")))
    }
    val (source, s) = model(false)
    val (target, t) = model(true)

    val script = SqliteScriptingService.generate(ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) }))
      .map { it.text.toString().trimEnd() }

    // The rebuild creates items_dg_tmp with the after columns and copies the rows, mapping the old
    // name column into title. It then drops the old table and renames the copy to items.
    assertEquals(listOf("create table main.items_dg_tmp (\n  id INTEGER not null,\n  title TEXT,\n  qty INTEGER default 0 not null,\n" +
                        "  constraint pk_items primary key (id)\n)",
                        "insert into main.items_dg_tmp(id, title, qty) select id, name, qty from main.items",
                        "drop table main.items",
                        "alter table main.items_dg_tmp rename to items"), script)
    // SQLite's default schema is main, so main.items in the script names the table created
    // unqualified here. The row (1, 'pen', 3) must read back as pen3 through the new title column.
    DriverManager.getConnection("jdbc:sqlite::memory:").use { c ->
      c.createStatement().use { st ->
        st.execute("create table items (id INTEGER not null primary key, name TEXT, qty INTEGER)")
        st.execute("insert into items values (1, 'pen', 3)")
        script.forEach { st.execute(it) }
        st.executeQuery("select title || qty from items").use { rs -> rs.next(); assertEquals("pen3", rs.getString(1)) }
      }
    }
  }

  @Test
  fun mysqlChangesAColumnInOneStatementAndTableOptionsByTheirOwn() {
    fun model(after: Boolean): Pair<MysqlModModel, List<BasicElement>> {
      val model = MysqlModModel()
      // Collation is equal in both models and the schema is not among the paired elements, so it
      // yields no statement.
      val schema = MysqlModSchema("shop", model.root).apply { collation = "utf8mb4_general_ci" }
      val items = MysqlModTable(if (after) "goods" else "items", schema).apply { engine = if (after) "MyISAM" else "InnoDB" }
      val name = MysqlModTableColumn(if (after) "title" else "name", items, DataType("varchar", size = 40)).apply { isNotNull = after }
      return model to listOf(items, name)
    }
    val (source, s) = model(false)
    val (target, t) = model(true)

    // The removed column old is built on the before table, s[0].
    val script = MysqlScriptingService.generate(ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) } +
                                                                                     ElementRemotion(MysqlModTableColumn("old", s[0] as MysqlModTable, DataType("int")))))
      .map { it.text.toString().trimEnd() }

    // the column statements name the table as the rename has left it
    assertEquals(listOf("rename table shop.items to goods",
                        "alter table shop.goods engine=MyISAM",
                        "alter table shop.goods change name title varchar(40) not null",
                        "alter table shop.goods drop column old"), script)
  }

  @Test
  fun postgresAltersTheColumnPartsOfARenamedTableOneByOneAndRunsOnPostgres() {
    fun model(after: Boolean): Pair<PostgresModModel, List<BasicElement>> {
      val model = PostgresModModel()
      val table = PostgresModTable(if (after) "persons" else "people", PostgresModSchema("public", PostgresModDatabase("db", model.root)))
      // Only the after column has not null, a default and a comment, and its size goes from 40 to
      // 80. Each of these becomes its own statement.
      val column = PostgresModTableColumn("name", table, DataType("varchar", size = if (after) 80 else 40)).apply {
        if (after) { isNotNull = true; defaultExpression = "'?'"; setComment("shown") }
      }
      return model to listOf(table, column)
    }
    val (source, s) = model(false)
    val (target, t) = model(true)

    val script = PostgresScriptingService.generate(ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) }))
      .map { it.text.toString().trimEnd() }

    // the statements after the rename name the table by its new name, the comment too
    assertEquals(listOf("alter table public.people rename to persons",
                        "comment on column public.persons.name is 'shown'",
                        "alter table public.persons alter column name type varchar(80)",
                        "alter table public.persons alter column name set not null",
                        "alter table public.persons alter column name set default '?'"), script)
    // Needs a PostgreSQL server reachable at this URL. Both table names are dropped first so a run
    // that stopped early does not break this one, and persons is dropped at the end.
    DriverManager.getConnection("jdbc:postgresql://127.0.0.1:55432/postgres?user=postgres").use { c ->
      c.createStatement().use { st ->
        st.execute("drop table if exists people, persons")
        st.execute("create table people (name varchar(40))")
        script.forEach { st.execute(it) }
        // col_description with column number 1 reads the comment of name, the table's only column.
        st.executeQuery("select col_description('persons'::regclass, 1)").use { rs -> rs.next(); assertEquals("shown", rs.getString(1)) }
        st.execute("drop table persons")
      }
    }
  }

  @Test
  fun hsqlRenamesAConstraintFromTheVersionThatCanElseDropsAndAddsIt() {
    fun model(name: String): Pair<HsqlModModel, HsqlModKey> {
      val model = HsqlModModel()
      val table = HsqlModTable("T", HsqlModSchema("PUBLIC", model.root))
      HsqlModTableColumn("ID", table, DataType("INTEGER"))
      return model to HsqlModKey(name, table, true, listOf("ID"))
    }
    val (source, s) = model("PK_T")
    val (target, t) = model("T_PK")
    // The version is passed into the task and decides the form that the constraint rename takes.
    fun script(version: Version) = HsqlScriptingService.generate(ScriptingAlterTask(source, target, listOf(ElementAlteration(s, t)), version = version))
      .map { it.text.toString().trimEnd() }

    // Version 2.3.4 renames the key in one statement, while 2.3.3 drops the primary key and adds
    // it again under the new name.
    assertEquals(listOf("alter constraint PK_T rename to T_PK"), script(Version.of(2, 3, 4)))
    assertEquals(listOf("alter table PUBLIC.T drop primary key", "alter table PUBLIC.T add constraint T_PK primary key (ID)"), script(Version.of(2, 3, 3)))
  }
}
