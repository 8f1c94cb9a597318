/*
 * Builds a MySQL schema with a table that carries an auto-increment key, a full-text index and a
 * trigger, plus a function and a scheduled event. It runs the create generator's four phases on
 * one context and compares every statement written. The expected order is the table, then the
 * function, then the index and trigger the table owns, and the event last.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.TrigEvent
import com.intellij.database.model.TrigTurn
import com.intellij.database.model.basic.BasicModArgument
import com.intellij.database.model.mysql.*
import com.intellij.database.model.properties.MysqlEventStatus
import com.intellij.database.scripting.mysql.MysqlCreatingGenerator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MysqlCreatingGeneratorTest {
  @Test
  fun createsTablesWithInlineKeysOptionsAndSourceObjects() {
    val model = MysqlModModel()
    // The collation is registered at the root with character set utf8mb4, and the table's
    // collation shows up in the output only as charset=utf8mb4.
    MysqlModCollation("utf8mb4_general_ci", model.root, "utf8mb4", true)
    val schema = MysqlModSchema("shop", model.root)
    val items = MysqlModTable("items", schema).apply { engine = "InnoDB"; collation = "utf8mb4_general_ci"; setComment("all items") }
    MysqlModTableColumn("id", items, DataType("int", size = 11)).apply { isAutoInc = true; isNotNull = true }
    // A column not marked not null is written with an explicit null after its collation.
    MysqlModTableColumn("name", items, DataType("varchar", size = 40)).apply { collation = "utf8mb4_bin"; setComment("shown") }
    // With a surrogate name the key is written without its name, inline on the id column as
    // primary key.
    MysqlModKey("PRIMARY", items, true, listOf("id")).isNameSurrogate = true
    MysqlModIndex("ft_name", items, listOf("name"), false, "fulltext")
    MysqlModTrigger("items_ins", items, "set new.name = trim(new.name)", TrigTurn.BEFORE_ROW, setOf(TrigEvent.INSERT))
    val fn = MysqlModRoutine("label", schema, DasRoutine.Kind.FUNCTION, "return concat(p, '!');")
    BasicModArgument("p", fn, DataType("varchar", size = 10))
    // An unnamed RETURN argument is not a parameter; it becomes the returns varchar(11) clause.
    BasicModArgument("", fn, DataType("varchar", size = 11), DasArgument.Direction.RETURN)
    val event = MysqlModEvent("cleanup", schema, "delete from items;").apply { interval = "1 day"; status = MysqlEventStatus.DISABLED }

    val task = ScriptingSingleModelTask(model, listOf(items, fn, event), ScriptCategory.CREATE, currentSchema = schema)
    val context = ScriptingContext(task)
    MysqlCreatingGenerator(context, task).apply { prepareScenario(); resolve(); transform(); produce() }

    assertEquals(listOf("create table items (\n  id int not null auto_increment primary key,\n  name varchar(40) collate utf8mb4_bin null comment 'shown'\n) comment 'all items' engine=InnoDB charset=utf8mb4",
                        "create function label (p varchar(10)) returns varchar(11)\nreturn concat(p, '!');",
                        "create fulltext index ft_name on items (name)",
                        "create trigger items_ins\nbefore INSERT on items\nfor each row\nset new.name = trim(new.name)",
                        "create event cleanup on schedule\n  every 1 day\n  disable\n  do\n  delete from items;"),
                 context.script.map { it.text.toString().trimEnd() })
  }
}
