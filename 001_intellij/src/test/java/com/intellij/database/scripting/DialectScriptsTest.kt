/*
 * Builds small database models in code for Derby, Sybase, SQL Server, Redshift, Oracle, Exasol and
 * DB2, and checks the create, alter, drop and execute statements that each dialect's scripting
 * service writes for them. Most tests call a local model(after) twice to get a before copy and an
 * after copy of the same shape. Their element lists line up index by index, so zip pairs each
 * element with its counterpart as an ElementAlteration. Every script goes through the lines
 * helper, and the Derby script is also run against an in-memory Derby database.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.delta.ElementCreation
import com.intellij.database.model.db2.*
import com.intellij.database.model.derby.*
import com.intellij.database.model.exasol.*
import com.intellij.database.model.mssql.*
import com.intellij.database.model.oracle.*
import com.intellij.database.model.properties.SequenceIdentity
import com.intellij.database.model.properties.RedshiftTableBackupMode
import com.intellij.database.model.properties.RedshiftTableDistStyle
import com.intellij.database.model.redshift.*
import com.intellij.database.model.sybase.*
import com.intellij.database.scripting.db2.Db2ScriptingService
import com.intellij.database.scripting.derby.DerbyScriptingService
import com.intellij.database.scripting.exasol.ExasolScriptingService
import com.intellij.database.scripting.mssql.MsScriptingService
import com.intellij.database.scripting.oracle.OraScriptingService
import com.intellij.database.scripting.redshift.RedshiftScriptingService
import com.intellij.database.scripting.sybase.SybaseScriptingService
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.sql.DriverManager

/** The create, drop and alter scripts of the dialects outside the first four, one test a dialect family. */
class DialectScriptsTest {
  /** The statements of the task, written by this service as the SQL Generator picks it for the task's model. */
  private fun AbstractScriptingService.lines(task: ScriptingTask): List<String> {
    // The service is resolved from the task's rdbms and must be the very object the test calls, so
    // a test cannot pass on a service that the generator UI would never choose for this model.
    assertSame(this, ScriptGeneratorUI.scriptingService(getRdbms(task)))
    // The trailing whitespace of each statement is dropped, so the expected strings carry no
    // end-of-statement newlines.
    return generate(task).map { it.text.toString().trimEnd() }
  }

  @Test
  fun derbyScriptsCreateAlterAndDropTablesRunOnDerby() {
    // The two calls build the same tables, columns and routine, and differ only in the
    // NAME/FULL_NAME column, its size (40 or 80), the index name and the view text. This leaves
    // the list positions stable for the zip below.
    fun model(after: Boolean): Pair<DerbyModModel, List<BasicElement>> {
      val model = DerbyModModel()
      val schema = DerbyModSchema("APP", model.root)
      val person = DerbyModTable("PERSON", schema)
      val id = DerbyModTableColumn("ID", person, DataType("INTEGER")).apply { isNotNull = true }
      val name = DerbyModTableColumn(if (after) "FULL_NAME" else "NAME", person, DataType("VARCHAR", size = if (after) 80 else 40))
      val key = DerbyModKey("PK_PERSON", person, true, listOf("ID"))
      val index = DerbyModIndex(if (after) "PERSON_FULL_NAME" else "PERSON_NAME", person, listOf(name.name), false)
      val order = DerbyModTable("ORDERS", schema)
      DerbyModTableColumn("PERSON_ID", order, DataType("INTEGER"))
      // The expected create script quotes these three column names and leaves PERSON_ID bare.
      listOf("NO", "DETERMINISTIC", "WINDOW").forEach { DerbyModTableColumn(it, order, DataType("INTEGER")) }
      DerbyModForeignKey("FK_PERSON", order, listOf("PERSON_ID"), "APP", "PERSON", listOf("ID"))
      val view = DerbyModView("NAMES", schema, "select ${name.name} from PERSON")
      val fn = DerbyModRoutine("TWICE", schema, DasRoutine.Kind.FUNCTION)
      DerbyModArgument("X", fn, DataType("INTEGER"))
      // An argument with an empty name and RETURN direction is the function's return value, which
      // the create script writes as "returns INTEGER".
      DerbyModArgument("", fn, DataType("INTEGER"), DasArgument.Direction.RETURN)
      // Only these eight elements take part in the zip. The ORDERS columns and the foreign key are
      // left out, so the alter task never pairs them.
      return model to listOf(person, id, name, key, index, order, view, fn)
    }
    val (source, s) = model(false)
    val (target, t) = model(true)
    val options = ScriptingOptions().with(ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS, true)

    // Only the two tables, the view and the function are asked for. With nested elements on, the
    // key, index and foreign key of the tables also appear. The foreign key comes as a separate
    // alter after both tables exist, and the index comes last.
    val create = DerbyScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[0], s[5], s[6], s[7]), ScriptCategory.CREATE, options))
    // Besides the eight pairs, a brand-new AGE column on the after PERSON table is created.
    // Setting CONSIDER_SCHEMA_NAME to NEVER is why every alter statement names its objects without
    // the APP prefix.
    val alter = DerbyScriptingService.lines(ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) } +
                                                                              ElementCreation(DerbyModTableColumn("AGE", t[0] as DerbyModTable, DataType("INTEGER"))),
                                                                              ScriptingOptions().with(ScriptingOptionStatic.CONSIDER_SCHEMA_NAME, AutoNeverAlways.NEVER)))
    // The drop order asked for is view, ORDERS, PERSON, and the expected script keeps that order,
    // with ORDERS going before the PERSON table its foreign key points to.
    val drop = DerbyScriptingService.lines(ScriptingSingleModelTask(target, listOf(t[6], t[5], t[0]), ScriptCategory.DROP))

    assertEquals(listOf("create table APP.ORDERS (\n  PERSON_ID INTEGER,\n  \"NO\" INTEGER,\n  \"DETERMINISTIC\" INTEGER,\n  \"WINDOW\" INTEGER\n)",
                        "create table APP.PERSON (\n  ID INTEGER not null,\n  NAME VARCHAR(40),\n  constraint PK_PERSON primary key (ID)\n)",
                        "create view APP.NAMES as select NAME from PERSON",
                        "create function APP.TWICE(X INTEGER)\n  returns INTEGER\n  external name ???",
                        "alter table APP.ORDERS add constraint FK_PERSON foreign key (PERSON_ID) references APP.PERSON (ID)",
                        "create index APP.PERSON_NAME on APP.PERSON (NAME)"), create)
    // The view reads the renamed column, so it is dropped before the rename and created again with
    // the new text after the type change.
    assertEquals(listOf("rename index PERSON_NAME to PERSON_FULL_NAME",
                        "drop view NAMES",
                        "alter table PERSON add column AGE INTEGER",
                        "rename column PERSON.NAME to FULL_NAME",
                        "alter table PERSON alter column FULL_NAME set data type VARCHAR(80)",
                        "create view NAMES as select FULL_NAME from PERSON"), alter)
    assertEquals(listOf("drop view APP.NAMES", "drop table APP.ORDERS", "drop table APP.PERSON"), drop)
    // The in-memory database is created on connect. The run skips create[3], the function
    // statement, applies the rest of the create script and the alter script, and then drops
    // everything.
    DriverManager.getConnection("jdbc:derby:memory:scripts;create=true").use { c ->
      c.createStatement().use { st ->
        // the alter script drops the view before it renames the column the view reads, and creates it again after
        (create - create[3] + alter).forEach { st.execute(it) }
        // The query fails unless both the rename to FULL_NAME and the added AGE column took
        // effect.
        st.executeQuery("select FULL_NAME, AGE from APP.PERSON").close()
        drop.forEach { st.execute(it) }
      }
    }
  }

  @Test
  fun sybaseScriptsWriteTransactSql() {
    // The index keeps the name items_name and the column list "name" in both copies, and the view
    // text never changes. So the alter script below touches only the column.
    fun model(after: Boolean): Pair<SybaseModModel, List<BasicElement>> {
      val model = SybaseModModel()
      val schema = SybaseModSchema("dbo", SybaseModDatabase("shop", model.root))
      val items = SybaseModTable("items", schema)
      // isAutoInc is written as "identity" in the column definition.
      val id = SybaseModTableColumn("id", items, DataType("int")).apply { isNotNull = true; isAutoInc = true }
      val name = SybaseModTableColumn(if (after) "title" else "name", items, DataType("varchar", size = if (after) 80 else 40))
      val key = SybaseModKey("pk_items", items, true, listOf("id"))
      // The true flag is written as "create unique index" in the expected create script.
      val index = SybaseModIndex("items_name", items, listOf("name"), true)
      val view = SybaseModView("names", schema, "select name from items")
      return model to listOf(items, id, name, key, index, view)
    }
    val (source, s) = model(false)
    val (target, t) = model(true)
    val options = ScriptingOptions().with(ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS, true)

    assertEquals(listOf("create table dbo.items (\n  id int identity not null,\n  name varchar(40),\n  constraint pk_items primary key (id)\n)",
                        "create view dbo.names as select name from items",
                        "create unique index items_name on dbo.items (name)"),
                 SybaseScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[0], s[5]), ScriptCategory.CREATE, options)))
    // The rename goes through sp_rename with a 'column' kind, and the size change then comes as a
    // modify that spells out "null" explicitly.
    assertEquals(listOf("exec sp_rename 'dbo.items.name', title, 'column'", "alter table dbo.items modify title varchar(80) null"),
                 SybaseScriptingService.lines(ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) })))
    assertEquals(listOf("drop view dbo.names", "drop table dbo.items"),
                 SybaseScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[5], s[0]), ScriptCategory.DROP)))
  }

  @Test
  fun mssqlScriptsWriteTransactSql() {
    fun model(after: Boolean): Pair<MsMemModel, List<BasicElement>> {
      val model = MsMemModel()
      val schema = MsMemSchema("dbo", MsMemDatabase("shop", model.root))
      val items = MsMemTable("items", schema)
      // SequenceIdentity(1, 1) comes out as "identity(1, 1)" in the create table statement.
      val id = MsMemTableColumn("id", items, DataType("int")).apply { isNotNull = true; sequenceIdentity = SequenceIdentity(1, 1) }
      val name = MsMemTableColumn(if (after) "title" else "name", items, DataType("nvarchar", size = if (after) 80 else 40))
      val key = MsMemKey("pk_items", items, true, listOf("id"))
      val index = MsMemIndex(if (after) "items_title" else "items_name", items, listOf(name.name), false)
      // The default constraint is not written inline. It is added after the table as "alter table
      // ... add constraint ... default 'none' for name", the last statement of the create script.
      val default = MsMemDefaultConstraint("df_items_name", items, listOf(name.name), "'none'")
      val view = MsMemView("names", schema, "select ${name.name} from items")
      // The routine carries its own source text, which the create script repeats word for word
      // without a schema prefix.
      val proc = MsMemRoutine("list_items", schema, DasRoutine.Kind.PROCEDURE, "create procedure list_items as select * from items")
      return model to listOf(items, id, name, key, index, default, view, proc)
    }
    val (source, s) = model(false)
    val (target, t) = model(true)
    val options = ScriptingOptions().with(ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS, true)

    assertEquals(listOf("create table dbo.items (\n  id int identity(1, 1) not null,\n  name nvarchar(40),\n  constraint pk_items primary key (id)\n)",
                        "create view dbo.names as select name from items",
                        "create procedure list_items as select * from items",
                        "create index items_name on dbo.items (name)",
                        "alter table dbo.items add constraint df_items_name default 'none' for name"),
                 MsScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[0], s[6], s[7]), ScriptCategory.CREATE, options)))
    // Here the index is also renamed, so there are two sp_rename calls with kinds 'INDEX' and
    // 'COLUMN'. The view is dropped before the column rename and created again after the type
    // change.
    assertEquals(listOf("exec sp_rename 'dbo.items.items_name', items_title, 'INDEX'",
                        "drop view dbo.names",
                        "exec sp_rename 'dbo.items.name', title, 'COLUMN'",
                        "alter table dbo.items alter column title nvarchar(80)",
                        "create view dbo.names as select title from items"),
                 MsScriptingService.lines(ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) })))
    // The index (s[4]) and the default (s[5]) are asked for along with their table but get no
    // statements of their own. Only the procedure, the view and the table are dropped, in that
    // order.
    assertEquals(listOf("drop procedure dbo.list_items", "drop view dbo.names", "drop table dbo.items"),
                 MsScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[7], s[6], s[4], s[5], s[0]), ScriptCategory.DROP)))
  }

  @Test
  fun redshiftScriptsWriteDistributionAndSortKeys() {
    fun model(after: Boolean): Pair<RedshiftModModel, List<BasicElement>> {
      val model = RedshiftModModel()
      val schema = RedshiftModSchema("public", RedshiftModDatabase("dev", model.root))
      // Distribution style KEY and backup mode OFF become the trailing "backup no" and "diststyle
      // key" clauses of the create table statement.
      val sales = RedshiftModTable("sales", schema).apply { distStyle = RedshiftTableDistStyle.KEY; backupMode = RedshiftTableBackupMode.OFF }
      // isDistKey adds "distkey" after the column type, and sortKeyOrder 1 makes this the first
      // and only column of "sortkey(id)".
      val id = RedshiftModTableColumn("id", sales, DataType("integer")).apply { isNotNull = true; isDistKey = true; sortKeyOrder = 1 }
      // DataType("numeric", 12, 2) is written as numeric(12,2). The encoding becomes an "encode
      // az64" clause on the column.
      val amount = RedshiftModTableColumn(if (after) "total" else "amount", sales, DataType("numeric", 12, 2)).apply { encoding = "az64" }
      val key = RedshiftModKey("sales_pk", sales, true, listOf("id"))
      val view = RedshiftModView("big_sales", schema, "select id from sales where ${amount.name} > 100")
      return model to listOf(sales, id, amount, key, view)
    }
    val (source, s) = model(false)
    val (target, t) = model(true)
    val options = ScriptingOptions().with(ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS, true)

    assertEquals(listOf("create table public.sales (\n  id integer not null distkey,\n  amount numeric(12,2) encode az64,\n" +
                        "  constraint sales_pk primary key (id)\n) backup no\ndiststyle key\nsortkey(id)",
                        "create view public.big_sales as\nselect id from sales where amount > 100"),
                 RedshiftScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[0], s[4]), ScriptCategory.CREATE, options)))
    // Only the column name differs between the copies, so the alter script is a single rename
    // wrapped by a drop and a recreate of the view that reads the column.
    assertEquals(listOf("drop view public.big_sales", "alter table public.sales rename column amount to total",
                        "create view public.big_sales as\nselect id from sales where total > 100"),
                 RedshiftScriptingService.lines(ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) })))
    assertEquals(listOf("drop view public.big_sales", "drop table public.sales"),
                 RedshiftScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[4], s[0]), ScriptCategory.DROP)))
  }

  @Test
  fun oracleScriptsDropByKindAndExecuteRoutines() {
    fun model(after: Boolean): Pair<OraModModel, List<BasicElement>> {
      val model = OraModModel()
      val schema = OraModSchema("HR", model.root)
      val emp = OraModTable("EMP", schema)
      val id = OraModTableColumn("ID", emp, DataType("NUMBER", 10)).apply { isNotNull = true }
      val name = OraModTableColumn(if (after) "FULL_NAME" else "NAME", emp, DataType("VARCHAR2", 40))
      val key = OraModKey("PK_EMP", emp, true, listOf("ID"))
      val index = OraModIndex("EMP_NAME", emp, listOf(name.name), false)
      // The foreign key references its own table, EMP.ID, so the create script adds it by alter
      // after the table exists.
      val fk = OraModForeignKey("FK_EMP_BOSS", emp, listOf("ID"), "HR", "EMP", listOf("ID"))
      val view = OraModView("NAMES", schema, "select ${name.name} from EMP")
      val pay = OraModPackage("PAY", schema)
      val raise = OraModPackageRoutine("RAISE", pay, DasRoutine.Kind.PROCEDURE)
      OraModArgument("P_ID", raise, DataType("NUMBER"))
      OraModArgument("P_NEW", raise, DataType("NUMBER"), DasArgument.Direction.OUT)
      val bonus = OraModSingleRoutine("BONUS", schema, DasRoutine.Kind.FUNCTION)
      OraModArgument("P_ID", bonus, DataType("NUMBER"))
      OraModArgument("", bonus, DataType("NUMBER"), DasArgument.Direction.RETURN)
      return model to listOf(emp, id, name, key, index, fk, view, pay, bonus)
    }
    val (source, s) = model(false)
    val (target, t) = model(true)
    // Two option sets are used: nested elements for create, and cascade for drop.
    val nested = ScriptingOptions().with(ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS, true)
    val cascade = ScriptingOptions().with(ScriptingOptionStatic.DROP_CASCADE, true)

    assertEquals(listOf("create table HR.EMP (\n  ID NUMBER(10) not null,\n  NAME VARCHAR2(40),\n  constraint PK_EMP primary key (ID)\n)",
                        "create view HR.NAMES as select NAME from EMP",
                        "alter table HR.EMP add constraint FK_EMP_BOSS foreign key (ID) references HR.EMP (ID)",
                        "create index HR.EMP_NAME on HR.EMP (NAME)"),
                 OraScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[0], s[6]), ScriptCategory.CREATE, nested)))
    // The index name and the column size stay the same, so the rename is the only change besides
    // rebuilding the view.
    assertEquals(listOf("drop view HR.NAMES", "alter table HR.EMP rename column NAME to FULL_NAME", "create view HR.NAMES as select FULL_NAME from EMP"),
                 OraScriptingService.lines(ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) })))
    // The foreign key, key and column (s[5], s[3], s[2]) belong to the dropped EMP table and
    // produce no statements. The function and the package go first, and the view and the table
    // both get "cascade constraints".
    assertEquals(listOf("drop function HR.BONUS", "drop package HR.PAY", "drop view HR.NAMES cascade constraints", "drop table HR.EMP cascade constraints"),
                 OraScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[6], s[5], s[3], s[2], s[7], s[8], s[0]), ScriptCategory.DROP, cascade)))
    // EXECUTE wraps each routine in an anonymous block. A function's result and each OUT argument
    // get a declared variable that is printed with dbms_output, and IN arguments are passed by
    // name with 0.
    assertEquals(listOf("declare\nResult NUMBER;\nbegin\nresult := HR.BONUS(P_ID => 0);\ndbms_output.put_line('Result = '||Result);\nend;",
                        "declare\nP_NEW NUMBER;\nbegin\nHR.PAY.RAISE(P_ID => 0, P_NEW => P_NEW);\ndbms_output.put_line('P_NEW = '||P_NEW);\nend;"),
                 OraScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[7], s[8]), ScriptCategory.EXECUTE)))
  }

  @Test
  fun exasolScriptsDistributeTablesAndDropIfExists() {
    val model = ExasolModModel()
    val schema = ExasolModSchema("RETAIL", model.root)
    val sales = ExasolModTable("SALES", schema)
    // SequenceIdentity(next = 100) is written only as "identity" after the type.
    ExasolModTableColumn("ID", sales, DataType("DECIMAL", 18)).apply { sequenceIdentity = SequenceIdentity(next = 100) }
    // A distribution key column adds a "distribute by REGION" line inside the table's column list,
    // ahead of the constraints.
    ExasolModTableColumn("REGION", sales, DataType("VARCHAR", 20)).apply { isDistKey = true }
    val amount = ExasolModTableColumn("AMOUNT", sales, DataType("DECIMAL", 12, 2))
    val key = ExasolModKey("PK_SALES", sales, true, listOf("ID"))
    val regions = ExasolModTable("REGIONS", schema)
    ExasolModTableColumn("REGION", regions, DataType("VARCHAR", 20)).apply { isDistKey = true }
    val view = ExasolModView("TOP_SALES", schema, "select * from SALES where AMOUNT > 1000")
    // The routine's text begins with "FUNCTION", and CREATE_OR_REPLACE prefixes it with "create or
    // replace".
    val fn = ExasolModRoutine("TWICE", schema, "FUNCTION RETAIL.TWICE(X DECIMAL) RETURN DECIMAL IS BEGIN RETURN X * 2; END TWICE")
    val options = ScriptingOptions().with(ScriptingOptionStatic.IF_EXISTS, true).with(ScriptingOptionStatic.DROP_CASCADE, true)
      .with(ScriptingOptionStatic.CREATE_OR_REPLACE, true)

    // The expected script puts REGIONS ahead of SALES, although the task lists SALES first.
    assertEquals(listOf("create or replace table RETAIL.REGIONS (\n  REGION VARCHAR(20),\n  distribute by REGION\n)",
                        "create or replace table RETAIL.SALES (\n  ID DECIMAL(18) identity,\n  REGION VARCHAR(20),\n  AMOUNT DECIMAL(12,2),\n" +
                        "  distribute by REGION,\n  constraint PK_SALES primary key (ID)\n)",
                        "create or replace view RETAIL.TOP_SALES as select * from SALES where AMOUNT > 1000",
                        "create or replace FUNCTION RETAIL.TWICE(X DECIMAL) RETURN DECIMAL IS BEGIN RETURN X * 2; END TWICE"),
                 ExasolScriptingService.lines(ScriptingSingleModelTask(model, listOf(sales, regions, view, fn), ScriptCategory.CREATE, options)))
    // The primary key and the column, parts of the kept SALES table, are dropped by alter ahead of
    // the function, the view and REGIONS. The key statement names no constraint. The view gets
    // plain "cascade", while the column and the table get "cascade constraints".
    assertEquals(listOf("alter table RETAIL.SALES drop primary key", "alter table RETAIL.SALES drop column if exists AMOUNT cascade constraints",
                        "drop function if exists RETAIL.TWICE", "drop view if exists RETAIL.TOP_SALES cascade",
                        "drop table if exists RETAIL.REGIONS cascade constraints"),
                 ExasolScriptingService.lines(ScriptingSingleModelTask(model, listOf(view, fn, amount, key, regions), ScriptCategory.DROP, options)))
  }

  @Test
  fun db2ScriptsReorgAlteredTablesAndDropRoutinesBySignature() {
    fun model(after: Boolean): Pair<Db2MemModel, List<BasicElement>> {
      val model = Db2MemModel()
      val schema = Db2MemSchema("SHOP", model.root)
      val items = Db2MemTable("ITEMS", schema)
      val id = Db2MemTableColumn("ID", items, DataType("INTEGER")).apply { isNotNull = true }
      // Only the size of NAME changes, from 40 to 80, so the alter task sees a type change and no
      // rename.
      val name = Db2MemTableColumn("NAME", items, DataType("VARCHAR", if (after) 80 else 40))
      val key = Db2MemKey("PK_ITEMS", items, true, listOf("ID"))
      val check = Db2MemCheck("CK_ITEMS_ID", items, "ID > 0")
      val index = Db2MemIndex(if (after) "ITEMS_TITLE" else "ITEMS_NAME", items, listOf("NAME"), false)
      val view = Db2MemView("NAMES", schema, "select NAME from ITEMS")
      val fn = Db2MemRoutine("TWICE", schema, DasRoutine.Kind.FUNCTION, "create function TWICE(X INTEGER) returns INTEGER return X * 2")
      Db2MemArgument("X", fn, DataType("INTEGER"))
      Db2MemArgument("", fn, DataType("INTEGER"), DasArgument.Direction.RETURN)
      // The schema is also part of the zip. It pairs with its counterpart but adds no statement to
      // the alter script.
      return model to listOf(items, id, name, key, check, index, view, fn, schema)
    }
    val (source, s) = model(false)
    val (target, t) = model(true)
    val nested = ScriptingOptions().with(ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS, true)

    assertEquals(listOf("create table SHOP.ITEMS (\n  ID INTEGER not null,\n  NAME VARCHAR(40),\n  constraint PK_ITEMS primary key (ID),\n" +
                        "  constraint CK_ITEMS_ID check (ID > 0)\n)",
                        "create view SHOP.NAMES as select NAME from ITEMS",
                        "create function TWICE(X INTEGER) returns INTEGER return X * 2",
                        "create index SHOP.ITEMS_NAME on SHOP.ITEMS (NAME)"),
                 Db2ScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[0], s[6], s[7]), ScriptCategory.CREATE, nested)))
    // The type change is followed by an admin_cmd reorg of the same table before the index rename.
    assertEquals(listOf("alter table SHOP.ITEMS alter column NAME set data type VARCHAR(80)", "call sysproc.admin_cmd('reorg table SHOP.ITEMS')",
                        "rename index SHOP.ITEMS_NAME to ITEMS_TITLE"),
                 Db2ScriptingService.lines(ScriptingAlterTask(source, target, s.zip(t) { a, b -> ElementAlteration(a, b) })))
    // The function is dropped by its signature. Only the IN argument's type appears in the
    // parentheses, and the RETURN argument is left out. The check and the key come first as alter
    // statements on ITEMS.
    assertEquals(listOf("alter table SHOP.ITEMS drop check CK_ITEMS_ID", "alter table SHOP.ITEMS drop primary key",
                        "drop function SHOP.TWICE(INTEGER)", "drop view SHOP.NAMES"),
                 Db2ScriptingService.lines(ScriptingSingleModelTask(source, listOf(s[7], s[4], s[3], s[6]), ScriptCategory.DROP)))
  }
}
