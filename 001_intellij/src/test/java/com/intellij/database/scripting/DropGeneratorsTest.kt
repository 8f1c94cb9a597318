/*
 * Runs dialect drop generators for H2, SQLite, MySQL and PostgreSQL on models built in code and
 * compares the statements they write, with the H2 cycle case also run on an in-memory H2 database.
 * A single helper builds a DROP task and a context, creates the generator from a constructor
 * reference, runs its four phases, and reads the statements back from the context. The tests show
 * the expected order: parts of kept tables before whole objects, no statements for parts of
 * dropped tables, and tables after the foreign keys and tables that reference them.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.h2.*
import com.intellij.database.model.mysql.*
import com.intellij.database.model.postgres.*
import com.intellij.database.model.DasArgument
import com.intellij.database.model.sqlite.*
import com.intellij.database.scripting.h2.H2DropGenerator
import com.intellij.database.scripting.mysql.MysqlDropGenerator
import com.intellij.database.scripting.postgres.PostgresDropGenerator
import com.intellij.database.scripting.sqlite.SqliteDropGenerator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.sql.DriverManager

class DropGeneratorsTest {
  private fun generate(model: BasicModel, elements: List<BasicElement>, options: ScriptingOptions,
                       generator: (ScriptingContext, ScriptingTask) -> AbstractCodeGenerator): List<String> {
    // The category is fixed to DROP, and only the elements and options vary between tests.
    val task = ScriptingSingleModelTask(model, elements, ScriptCategory.DROP, options)
    val context = ScriptingContext(task)
    // The phases run in this order: prepareScenario, resolve, transform, then produce, which
    // writes into context.script and not into a return value.
    generator(context, task).apply { prepareScenario(); resolve(); transform(); produce() }
    return context.script.map { it.text.toString().trimEnd() }
  }

  @Test
  fun h2DropsPartsBeforeObjectsAndLeavesChildrenOfDroppedTables() {
    val model = H2ModModel()
    val db = H2ModDatabase("DB", model.root)
    val schema = H2ModSchema("PUBLIC", db)
    val person = H2ModTable("PERSON", schema)
    val name = H2ModTableColumn("NAME", person, DataType("VARCHAR"))
    val pk = H2ModKey("PK_PERSON", person, true, listOf("ID"))
    val index = H2ModIndex("PERSON_NAME", person, listOf("NAME"), false)
    val order = H2ModTable("ORDER", schema)
    // PK_ORDER belongs to the dropped ORDER table, so it gets no statement of its own in the
    // expected script.
    val orderKey = H2ModKey("PK_ORDER", order, true, listOf("ID"))
    val view = H2ModView("Names", schema, null)
    val routine = H2ModRoutine("MY_FN", schema, DasRoutine.Kind.FUNCTION)

    // PERSON is not in the list, so its column, key and index are each dropped on their own, ahead
    // of the routine, the view and the table. The mixed-case "Names" and the name "ORDER" are
    // quoted.
    val script = generate(model, listOf(order, orderKey, view, routine, name, pk, index),
                          ScriptingOptions().with(ScriptingOptionStatic.IF_EXISTS, true), ::H2DropGenerator)

    assertEquals(listOf("drop index if exists PUBLIC.PERSON_NAME",
                        "alter table PUBLIC.PERSON drop primary key",
                        "alter table PUBLIC.PERSON drop column if exists NAME",
                        "drop alias if exists PUBLIC.MY_FN",
                        "drop view if exists PUBLIC.\"Names\"",
                        "drop table if exists PUBLIC.\"ORDER\""), script)
  }

  @Test
  fun h2DropsATableAfterTheTablesAndForeignKeysThatReferenceItAndRunsOnH2() {
    val model = H2ModModel()
    val schema = H2ModSchema("PUBLIC", H2ModDatabase("DB", model.root))
    val items = H2ModTable("ITEMS", schema)
    // This foreign key has a null schema, yet it is treated as pointing at ITEMS in the same
    // schema, since ORDERS is dropped ahead of ITEMS.
    val orders = H2ModTable("ORDERS", schema).also { H2ModForeignKey("FK_ORDER_ITEM", it, listOf("ITEM_ID"), null, "ITEMS", listOf("ID")) }
    // LINES is not dropped, so its foreign key to ITEMS is removed by alter before ITEMS can go.
    val lineItem = H2ModForeignKey("FK_LINE_ITEM", H2ModTable("LINES", schema), listOf("ITEM_ID"), "PUBLIC", "ITEMS", listOf("ID"))
    val a = H2ModTable("A", schema).also { H2ModForeignKey("FK_A_B", it, listOf("B_ID"), null, "B", listOf("ID")) }
    val b = H2ModTable("B", schema).also { H2ModForeignKey("FK_B_A", it, listOf("A_ID"), null, "A", listOf("ID")) }

    val script = generate(model, listOf(items, orders, lineItem), ScriptingOptions(), ::H2DropGenerator)

    assertEquals(listOf("alter table PUBLIC.LINES drop constraint FK_LINE_ITEM", "drop table PUBLIC.ORDERS", "drop table PUBLIC.ITEMS"), script)
    // tables that reference each other are both dropped, the foreign key of the link let go of first
    val cycle = generate(model, listOf(b, a), ScriptingOptions(), ::H2DropGenerator)
    assertEquals(listOf("alter table PUBLIC.B drop constraint FK_B_A", "drop table PUBLIC.A", "drop table PUBLIC.B"), cycle)
    // The tables built here mirror the model, including the A/B cycle closed by a later alter, so
    // both generated scripts must run cleanly in sequence.
    DriverManager.getConnection("jdbc:h2:mem:drops").use { c ->
      c.createStatement().use { st ->
        st.execute("create table ITEMS (ID int primary key)")
        st.execute("create table ORDERS (ITEM_ID int, constraint FK_ORDER_ITEM foreign key (ITEM_ID) references ITEMS (ID))")
        st.execute("create table LINES (ITEM_ID int, constraint FK_LINE_ITEM foreign key (ITEM_ID) references ITEMS (ID))")
        st.execute("create table A (ID int primary key, B_ID int)")
        st.execute("create table B (ID int primary key, A_ID int, constraint FK_B_A foreign key (A_ID) references A (ID))")
        st.execute("alter table A add constraint FK_A_B foreign key (B_ID) references B (ID)")
        (script + cycle).forEach { st.execute(it) }
      }
    }
  }

  @Test
  fun sqliteDropsIndexesOfKeptTablesOnly() {
    val model = SqliteModModel()
    val schema = SqliteModSchema("main", model.root)
    val table = SqliteModTable("items", schema)
    val itemsIndex = SqliteModIndex("items_name", table, listOf("name"), false)
    // The tags table is kept, so its index is dropped explicitly. items_name goes away with the
    // items table and gets no statement.
    val tagsIndex = SqliteModIndex("tags_name", SqliteModTable("tags", schema), listOf("name"), true)
    val view = SqliteModView("item names", schema, null)

    val script = generate(model, listOf(table, view, itemsIndex, tagsIndex), ScriptingOptions(), ::SqliteDropGenerator)

    assertEquals(listOf("drop index main.tags_name", "drop view main.\"item names\"", "drop table main.items"), script)
  }

  @Test
  fun mysqlDropsIndexesOnTheirTableAndQuotesWithBackticks() {
    val model = MysqlModModel()
    val schema = MysqlModSchema("shop", model.root)
    val items = MysqlModTable("items", schema)
    // A backtick inside a name is doubled when the name is quoted, giving `by``name`.
    val index = MysqlModIndex("by`name", items, listOf("name"), false)
    val fk = MysqlModForeignKey("fk_tag", items, listOf("tag"), "shop", "tags", listOf("id"))
    val pk = MysqlModKey("PRIMARY", items, true, listOf("id"))
    // A temporary table is dropped with "drop temporary table". In the expected script, IF_EXISTS
    // shows up only on this statement.
    val temp = MysqlModTable("scratch", schema).apply { temporary = true }

    val script = generate(model, listOf(temp, index, fk, pk), ScriptingOptions().with(ScriptingOptionStatic.IF_EXISTS, true), ::MysqlDropGenerator)

    assertEquals(listOf("drop index `by``name` on shop.items",
                        "alter table shop.items drop foreign key fk_tag",
                        "alter table shop.items drop primary key",
                        "drop temporary table if exists shop.scratch"), script)
  }

  @Test
  fun postgresDropsRoutinesByArgumentTypesAndTriggersOnTheirTable() {
    val model = PostgresModModel()
    val schema = PostgresModSchema("public", PostgresModDatabase("db", model.root))
    val orders = PostgresModTable("Orders", schema)
    val column = PostgresModTableColumn("note", orders, DataType("text"))
    val check = PostgresModCheck("positive", orders, "qty > 0")
    val trigger = PostgresModTrigger("audit", orders, null)
    val fn = PostgresModRoutine("total", schema, DasRoutine.Kind.FUNCTION)
    PostgresModArgument("a", fn, DataType("integer"))
    // The OUT argument stays in the signature as "out text", and the RETURN argument is left out,
    // giving total(integer, out text).
    PostgresModArgument("b", fn, DataType("text"), DasArgument.Direction.OUT)
    PostgresModArgument("", fn, DataType("integer"), DasArgument.Direction.RETURN)
    val index = PostgresModIndex("orders_note", orders, listOf("note"), false)

    // The function is listed first but dropped last, after the trigger, the check, the index and
    // the column of the kept "Orders" table, each with "if exists" and "cascade".
    val script = generate(model, listOf(fn, column, check, trigger, index),
                          ScriptingOptions().with(ScriptingOptionStatic.IF_EXISTS, true).with(ScriptingOptionStatic.DROP_CASCADE, true), ::PostgresDropGenerator)

    assertEquals(listOf("drop trigger if exists audit on public.\"Orders\" cascade",
                        "alter table public.\"Orders\" drop constraint if exists positive cascade",
                        "drop index if exists public.orders_note cascade",
                        "alter table public.\"Orders\" drop column if exists note cascade",
                        "drop function if exists public.total(integer, out text) cascade"), script)
  }
}
