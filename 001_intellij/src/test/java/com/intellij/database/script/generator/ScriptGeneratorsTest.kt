/*
 * Checks whole scripts from the generator that ScriptGenerators.forDbms picks for a dialect. The
 * cases are MySQL creates and drops, MariaDB's extra create options, project settings that supply
 * unset options, Snowflake tables and dynamic tables, and a DynamoDB drop. Each test builds a
 * model in memory and puts chosen elements into a single-model task builder with a script category
 * and options. It then compares the text makeScript returns. When the builder's currentSchema is
 * the elements' schema, names come out unqualified, as in create table items; without it they are
 * qualified, as in shop.items or S1.T1.
 */
package com.intellij.database.script.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.dynamo.model.DynamoModTable
import com.intellij.database.dialects.snowflake.model.SFlakeModDynamicTable
import com.intellij.database.dialects.snowflake.model.SFlakeModIndex
import com.intellij.database.dialects.snowflake.model.properties.SFlakeRefreshMode
import com.intellij.database.dialects.snowflake.model.SFlakeModModel
import com.intellij.database.dialects.snowflake.model.SFlakeModSchema
import com.intellij.database.dialects.snowflake.model.SFlakeModTable
import com.intellij.database.dialects.snowflake.model.properties.SFlakeTableKind
import com.intellij.database.model.DataType
import com.intellij.database.model.TrigEvent
import com.intellij.database.model.TrigTurn
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.mysql.*
import com.intellij.database.script.generator.ui.ScriptGeneratorSettings
import com.intellij.database.script.generator.ui.ScriptingSettingsState
import com.intellij.openapi.components.service
import com.intellij.idea.ComponentStore
import com.intellij.idea.PluginRegistry
import com.intellij.util.containers.JBTreeTraverser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ScriptGeneratorsTest {
  /**
   * Builds schema shop with one table and one view. The table has a primary key, a unique key, an
   * index and a before-insert trigger. Elements attach to the parent passed to their constructor,
   * which is why most of them are not kept in variables and are later found through children.
   */
  private fun mysqlShop(): Pair<MysqlModModel, MysqlModSchema> {
    val model = MysqlModModel()
    val schema = MysqlModSchema("shop", model.root)
    val items = MysqlModTable("items", schema)
    MysqlModTableColumn("id", items, DataType("int")).apply { isNotNull = true }
    MysqlModTableColumn("name", items, DataType("varchar", size = 40)).apply { defaultExpression = "''" }
    MysqlModTableColumn("kind", items, DataType("int"))
    // The primary key and its index are both named PRIMARY with a surrogate name, and the index
    // becomes the key's underlying index. In the create script this yields primary key (id) with
    // no constraint name and no separate index line.
    val pk = MysqlModKey("PRIMARY", items, true, listOf("id")).apply { isNameSurrogate = true }
    val pkIndex = MysqlModIndex("PRIMARY", items, listOf("id"), true).apply { isNameSurrogate = true }
    pk.underlyingIndex = pkIndex
    MysqlModKey("items_name_uk", items, false, listOf("name", "kind"))
    // Only name is reversed, so the index columns print as kind asc, name desc.
    MysqlModIndex("items_kind_idx", items, listOf("kind", "name"), false).apply { reverseColNames = setOf("name") }
    // The definer admin@% is written split at the @ and quoted as `admin`@`%`.
    MysqlModTrigger("items_ins", items, "set new.name = trim(new.name)", TrigTurn.BEFORE_ROW, setOf(TrigEvent.INSERT)).apply { definer = "admin@%" }
    MysqlModView("named_items", schema, "select id, name from items where name <> ''")
    return model to schema
  }

  @Test
  fun mysqlTableWithKeysIndexTriggerAndViewIsCreatedAndDroppedThroughItsHelper() {
    PluginRegistry.application
    val (model, schema) = mysqlShop()
    val builder = ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE_COMPLETE).apply { currentSchema = schema }
    // Adds the schema and every element below it in traversal order, then removes the schema
    // itself so no schema statement is made. The expected script keeps the keys and index inside
    // create table, puts the trigger after the table and puts the view last.
    JBTreeTraverser.from<BasicElement> { it.children }.withRoot(schema).traverse().addAllTo(builder.elements)
    builder.elements.remove(schema)
    assertEquals("""
      create table items (
        id int not null,
        name varchar(40) default '',
        kind int,
        primary key (id),
        constraint items_name_uk unique (name, kind),
        index items_kind_idx (kind asc, name desc)
      );
      create definer = `admin`@`%` trigger items_ins
        before insert
        on items
        for each row
        set new.name = trim(new.name);
      create view named_items as
        select id, name from items where name <> '';
      """.trimIndent() + "\n", ScriptGenerators.forDbms(Dbms.MYSQL).makeScript(null, builder.build()).scriptText)

    // Only the schema's direct children, the table and the view, are listed. The expected script
    // has two drops, the view before the table, both with if exists.
    val drop = ScriptingSingleModelTaskBuilder(model, ScriptCategory.DROP).apply {
      elements.addAll(schema.children.toList())
      options = ScriptingOptions().with(ScriptingOptionStatic.IF_EXISTS, true)
    }
    assertEquals("drop view if exists shop.named_items;\ndrop table if exists shop.items;\n",
                 ScriptGenerators.forDbms(Dbms.MYSQL).makeScript(null, drop.build()).scriptText)
  }

  @Test
  fun mariaDbAloneReplacesOrSkipsExistingTriggersAndUnknownElementsAreReported() {
    PluginRegistry.application
    val (model, schema) = mysqlShop()
    // Finds the trigger through the children of the items table.
    val trigger = schema.children.first { it.name == "items" }.children.first { it.name == "items_ins" }
    // For MYSQL this routine is reported in the result's errors instead of being written.
    val routine = MysqlModRoutine("label", schema, com.intellij.database.model.DasRoutine.Kind.FUNCTION, "return 1;")
    // Both options are asked for together. MARIA writes them as create or replace ... trigger if
    // not exists, while MYSQL leaves both out.
    val options = ScriptingOptions().with(ScriptingOptionStatic.CREATE_OR_REPLACE, true).with(ScriptingOptionStatic.CREATE_IF_NOT_EXISTS, true)
    fun script(dbms: Dbms) = ScriptGenerators.forDbms(dbms).makeScript(null, ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE).apply {
      elements += listOf(trigger, routine)
      this.options = options
      currentSchema = schema
    }.build())

    // The second line of each script is the trigger's header.
    assertEquals("create or replace definer = `admin`@`%` trigger if not exists items_ins", script(Dbms.MARIA).scriptText.lines()[1])
    val mysql = script(Dbms.MYSQL)
    assertEquals("create definer = `admin`@`%` trigger items_ins", mysql.scriptText.lines()[1])
    assertEquals(listOf("routine label: no producer to create it"), mysql.errors)
  }

  @Test
  fun theProjectsSettingsGiveTheOptionsTheTaskDoesNotSetAndAreKeptInTheProjectForTheNextStart(@TempDir dir: Path) {
    // Stores a settings matrix entry for mysql CREATE in the project's ScriptGeneratorSettings,
    // listing options with their values separated by semicolons.
    PluginRegistry.projectManager.open(dir).service<ScriptGeneratorSettings>().loadState(ScriptingSettingsState().apply { matrix["mysql.CREATE"] = "CREATE_IF_NOT_EXISTS=true;IF_EXISTS=maybe" })
    // the launcher's end (the application's settings to a folder of their own)
    val config = System.setProperty("idea.config.path", dir.resolve("config").toString())
    // saveAll persists the settings while idea.config.path points under the temporary folder.
    try { ComponentStore.saveAll() } finally { System.setProperty("idea.config.path", config) }
    // Opening the same folder again gives the project whose settings the scripts below are made
    // with.
    val project = PluginRegistry.projectManager.open(dir)
    val (model, schema) = mysqlShop()
    val items = schema.children.first { it.name == "items" }
    fun firstLine(options: ScriptingOptions) = ScriptGenerators.forDbms(Dbms.MYSQL).makeScript(project, ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE).apply {
      elements += items
      currentSchema = schema
      this.options = options
    }.build()).scriptText.lines()[0]

    // A task with no options gets CREATE_IF_NOT_EXISTS from the stored settings. Setting it to
    // false in the task takes precedence and removes if not exists.
    assertEquals("create table if not exists items (", firstLine(ScriptingOptions()))
    assertEquals("create table items (", firstLine(ScriptingOptions().with(ScriptingOptionStatic.CREATE_IF_NOT_EXISTS, false)))
  }

  @Test
  fun snowflakeCreateTableSaysIfNotExistsBeforeTheName() {
    PluginRegistry.application
    val model = SFlakeModModel()
    val schema = SFlakeModSchema("S1", model.root)
    // TRANSIENT goes before table, and clusterBy and retentionTime become clauses after the column
    // list. The quote in the comment is doubled as it's.
    val table = SFlakeModTable("T1", schema).apply { tableKind = SFlakeTableKind.TRANSIENT; clusterBy = "A"; retentionTime = 0; setComment("it's") }
    BasicModTableColumn("A", table, DataType("number", size = 10))
    // The included column B is written quoted after include, while the indexed column A is not
    // quoted.
    SFlakeModIndex("T1_A", table, listOf("A"), false).apply { includedColNames = listOf("B") }
    val task = ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE).apply {
      elements.add(table)
      // With CREATE_IF_NOT_EXISTS both statements get if not exists after the object keyword and
      // before the name.
      options = ScriptingOptions().with(ScriptingOptionStatic.CREATE_IF_NOT_EXISTS, true)
    }.build()
    assertEquals("""
      create transient table if not exists S1.T1 (
        A number(10)
      )
      cluster by (A)
      data_retention_time_in_days = 0
      comment = 'it''s';
      create index if not exists T1_A (A)
        on S1.T1 include ("B");
      """.trimIndent() + "\n", ScriptGenerators.forDbms(Dbms.SNOWFLAKE).makeScript(null, task).scriptText)
  }

  @Test
  fun snowflakeDynamicTableIsWrittenFromItsPropertiesOrAsTheServerGaveIt() {
    PluginRegistry.application
    val model = SFlakeModModel()
    val schema = SFlakeModSchema("S1", model.root)
    // With a plain query as the definition, the header is built from the properties in this order:
    // target_lag, refresh_mode, warehouse, comment, cluster by. Then as and the query follow on
    // their own line, indented two spaces. target_lag is quoted and the refresh mode is
    // lower-cased.
    val table = SFlakeModDynamicTable("DT1", schema, "select A from S1.T1").apply {
      targetLag = "1 minute"; refreshMode = SFlakeRefreshMode.FULL; warehouseRefInfo = "WH"; clusterBy = "A"; setComment("hourly")
    }
    // When the definition is already a full CREATE statement, it is written as given with only a
    // semicolon added, and if not exists is not inserted.
    val given = SFlakeModDynamicTable("DT2", schema, "CREATE DYNAMIC TABLE DT2 TARGET_LAG = DOWNSTREAM WAREHOUSE = WH AS SELECT 1")
    fun script(element: SFlakeModDynamicTable) = ScriptGenerators.forDbms(Dbms.SNOWFLAKE).makeScript(null, ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE).apply {
      elements.add(element)
      options = ScriptingOptions().with(ScriptingOptionStatic.CREATE_IF_NOT_EXISTS, true)
    }.build()).scriptText
    assertEquals("create dynamic table if not exists S1.DT1 target_lag = '1 minute' refresh_mode = full warehouse = WH " +
                 "comment = 'hourly' cluster by (A) as\n  select A from S1.T1;\n", script(table))
    assertEquals("CREATE DYNAMIC TABLE DT2 TARGET_LAG = DOWNSTREAM WAREHOUSE = WH AS SELECT 1;\n", script(given))
  }

  @Test
  fun dynamoTableIsDroppedByItsNameAloneThroughItsHelper() {
    PluginRegistry.application
    val model = BasicModModel()
    val task = ScriptingSingleModelTaskBuilder(model, ScriptCategory.DROP).apply {
      // The table sits directly under a BasicModModel root. The drop names the table alone,
      // without a schema and without the if exists that IF_EXISTS asks for.
      elements.add(DynamoModTable("Music", model.root))
      options = ScriptingOptions().with(ScriptingOptionStatic.IF_EXISTS, true)
    }.build()
    assertEquals("drop table Music;\n", ScriptGenerators.forDbms(Dbms.DYNAMO).makeScript(null, task).scriptText)
  }
}
