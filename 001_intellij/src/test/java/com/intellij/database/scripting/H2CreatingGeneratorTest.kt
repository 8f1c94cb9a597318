/*
 * Builds an H2 model of two tables, a view and a routine, turns it into create and drop scripts
 * with the scripting generators, and runs them on an in-memory H2 database; a second test checks
 * that a chosen schema is created before its table. Each script comes from the shared generate
 * helper. It runs a generator's four phases in a fixed order on a fresh context and returns the
 * context's statements. The expected list fixes the order the create generator writes in: tables,
 * then the view, then the routine, then foreign keys as separate alter statements, and indexes
 * last.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.h2.*
import com.intellij.database.scripting.h2.H2CreatingGenerator
import com.intellij.database.scripting.h2.H2DropGenerator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.sql.DriverManager

class H2CreatingGeneratorTest {
  @Test
  fun createScriptOfTableWithKeysIndexAndViewRunsOnH2AndDropsAgain() {
    val model = H2ModModel()
    val schema = H2ModSchema("PUBLIC", H2ModDatabase("DB", model.root))
    val person = H2ModTable("PERSON", schema)
    H2ModTableColumn("ID", person, DataType("INTEGER", size = 10)).isNotNull = true
    H2ModTableColumn("NAME", person, DataType("VARCHAR", size = 40)).defaultExpression = "'?'"
    H2ModKey("PK_PERSON", person, true, listOf("ID"))
    H2ModIndex("PERSON_NAME", person, listOf("NAME"), false)
    val order = H2ModTable("ORDER", schema)
    H2ModTableColumn("PERSON_ID", order, DataType("INTEGER"))
    H2ModForeignKey("FK_PERSON", order, listOf("PERSON_ID"), "PUBLIC", "PERSON", listOf("ID"))
    val view = H2ModView("NAMES", schema, "select NAME from PERSON")
    val routine = H2ModRoutine("MY_FN", schema, DasRoutine.Kind.FUNCTION)
    val elements = listOf(view, order, person)
    val options = ScriptingOptions().with(ScriptingOptionStatic.IF_EXISTS, true)

    // The routine has no source, so its statement is the placeholder create alias MY_FN as ???,
    // which is left out when the script runs below.
    val create = generate(ScriptingSingleModelTask(model, elements + routine, ScriptCategory.CREATE, options, currentSchema = schema)) { c, t -> H2CreatingGenerator(c, t) }

    // Only ORDER, an SQL reserved word, is quoted; INTEGER is written without the size 10 its
    // column carries, while VARCHAR keeps its 40.
    assertEquals(listOf("create table \"ORDER\" (\n  PERSON_ID INTEGER\n)",
                        "create table PERSON (\n  ID INTEGER not null,\n  NAME VARCHAR(40) default '?',\n  constraint PK_PERSON primary key (ID)\n)",
                        "create view NAMES as select NAME from PERSON",
                        "create alias MY_FN as ???",
                        "alter table \"ORDER\" add constraint FK_PERSON foreign key (PERSON_ID) references PERSON (ID)",
                        "create index PERSON_NAME on PERSON (NAME)"), create)

    val drop = generate(ScriptingSingleModelTask(model, elements, ScriptCategory.DROP, options, currentSchema = schema)) { c, t -> H2DropGenerator(c, t) }
    // Runs every create except create[3], the routine's alias, then the drop statements, all on
    // one connection.
    DriverManager.getConnection("jdbc:h2:mem:create").use { c ->
      c.createStatement().use { s ->
        (create - create[3] + drop).forEach { s.execute(it) }
        s.executeQuery("select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = 'PUBLIC'").use { rs -> rs.next(); assertEquals(0, rs.getInt(1)) }
      }
    }
  }

  @Test
  fun tablesChosenWithTheirSchemaAreCreatedAfterIt() {
    val model = H2ModModel()
    val schema = H2ModSchema("SALES", H2ModDatabase("DB", model.root))
    val item = H2ModTable("ITEM", schema)
    H2ModTableColumn("ID", item, DataType("INTEGER"))
    val options = ScriptingOptions().with(ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS, true)
    // Without a current schema the table is written as SALES.ITEM, and choosing the schema along
    // with it puts create schema first.
    assertEquals(listOf("create schema SALES", "create table SALES.ITEM (\n  ID INTEGER\n)"),
                 generate(ScriptingSingleModelTask(model, listOf(schema, item), ScriptCategory.CREATE, options)) { c, t -> H2CreatingGenerator(c, t) })
  }

  private fun generate(task: ScriptingTask, generator: (ScriptingContext, ScriptingTask) -> AbstractCodeGenerator): List<String> {
    val context = ScriptingContext(task)
    generator(context, task).apply { prepareScenario(); resolve(); transform(); produce() }
    return context.script.map { it.text.toString().trimEnd() }
  }
}
