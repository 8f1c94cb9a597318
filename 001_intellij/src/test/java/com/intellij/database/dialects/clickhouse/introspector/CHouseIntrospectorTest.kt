/*
 * Runs the ClickHouse introspector against an in-memory H2 database. A schema named system in that
 * database holds rows shaped like the server's system tables. The attach helper builds the
 * introspector, collects its error messages and hands it the H2 connection. The test fills the
 * tables, runs a general task and checks the model. It then deletes rows and runs the task again,
 * to see which model objects stay the same instances and which leave.
 */
package com.intellij.database.dialects.clickhouse.introspector

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RegularIntrospectionContext
import com.intellij.database.dialects.clickhouse.model.CHouseRoot
import com.intellij.database.dialects.clickhouse.model.CHouseTableColumn
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.GeneralIntrospectionTask
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.properties.ColumnKind
import com.intellij.database.util.Version
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.components.service
import com.intellij.util.PairConsumer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.sql.Connection
import java.sql.DriverManager

/**
 * ClickHouse's introspector over an in-memory H2 database whose schema "system" holds the rows ClickHouse's system tables
 * would give (no ClickHouse server can be had here): the connection, the queries and the task loop are the introspector's own.
 */
class CHouseIntrospectorTest {
  /**
   * Each test gets its own directory, where the helper opens the project.
   */
  @TempDir
  lateinit var dir: Path

  companion object {
    /** currentDatabase() of the queries, as an H2 function. */
    @JvmStatic
    fun currentDatabase(): String = "shop"
  }

  /**
   * Runs each statement in order on one Statement and closes it afterwards. A failing statement
   * throws, and the ones after it are not run.
   */
  private fun Connection.execute(vararg sql: String) = createStatement().use { st -> sql.forEach { st.execute(it) } }

  /**
   * Builds a ClickHouse introspector for a project opened in the temp dir and attaches it to the
   * given connection. The DatabaseConnection reports the CLICKHOUSE dbms, a fixed version and a
   * local data source named ch.
   */
  private fun attach(connection: Connection, errors: MutableList<String?>): DBIntrospector {
    // The value is dropped; the property is only read before the project manager is used.
    PluginRegistry.application
    val project = PluginRegistry.projectManager.open(dir)
    // fail throws, so the elvis either yields a factory or ends the test with that message.
    val factory = DBIntrospector.Factory.forDbms(Dbms.CLICKHOUSE) ?: fail("No introspector factory registered for ClickHouse")
    val introspector = factory.createIntrospector(project.service<RegularIntrospectionContext>(), Dbms.CLICKHOUSE, ModelFactory.DEFAULT)
    val dataSource = LocalDataSource().apply { name = "ch"; dbms = Dbms.CLICKHOUSE }
    // The introspector is initialised with the data source first; the error sink and the
    // connection are set after it.
    introspector.init(null, dataSource, null)
    // Only each reported message is kept; the second argument of the pair is ignored.
    introspector.errorSink = PairConsumer { message, _ -> errors.add(message) }
    // The introspector's queries run against the H2 connection as if it were the server.
    introspector.attachToDB(object : DatabaseConnection {
      override fun getJdbcConnection() = connection
      override val dbms: Dbms get() = Dbms.CLICKHOUSE
      override val version: Version get() = Version.of(23, 8)
      override val connectionPoint: DatabaseConnectionPoint = object : DatabaseConnectionPoint {
        override val dataSource: LocalDataSource get() = dataSource
      }
    })
    return introspector
  }

  @Test
  fun `the general introspection reads databases, tables, views, materialized views with their storage, columns and server objects`() {
    // An unnamed jdbc:h2:mem: URL gives a private in-memory database that is gone once this
    // connection closes, so each run starts empty.
    DriverManager.getConnection("jdbc:h2:mem:").use { connection ->
      connection.execute(
        "create schema system",
        "create alias currentDatabase for \"${CHouseIntrospectorTest::class.java.name}.currentDatabase\"",
        "create table system.databases (name varchar)",
        "create table system.tables (database varchar, name varchar, uuid varchar, is_temporary boolean, comment varchar, engine varchar, create_table_query varchar)",
        "create table system.columns (database varchar, \"table\" varchar, name varchar, type varchar, position int, default_kind varchar, default_expression varchar, comment varchar)",
        "create table system.functions (name varchar, origin varchar, create_query varchar)",
        "create table system.users (name varchar)",
        "create table system.roles (name varchar)",
        "insert into system.databases values ('default'), ('shop'), ('system')",
        "insert into system.tables values ('shop', 'orders', 'u-orders', false, 'All orders', 'MergeTree', 'CREATE TABLE shop.orders (id UInt64) ENGINE = MergeTree ORDER BY id')," +
        " ('shop', 'big_orders', 'u-view', false, null, 'View', 'CREATE VIEW shop.big_orders AS SELECT id FROM shop.orders')," +
        // a materialized view of an Atomic database stores its rows in ".inner_id.<its UUID>", one of an Ordinary one in ".inner.<its name>"
        " ('shop', 'daily', 'u-mv', false, null, 'MaterializedView', 'CREATE MATERIALIZED VIEW shop.daily AS SELECT 1')," +
        " ('shop', '.inner_id.u-mv', 'u-inner', false, null, 'MergeTree', null)," +
        " ('shop', 'old_mv', '00000000-0000-0000-0000-000000000000', false, null, 'MaterializedView', null)," +
        " ('shop', '.inner.old_mv', '00000000-0000-0000-0000-000000000000', false, null, 'SummingMergeTree', null)," +
        " ('default', 'elsewhere', 'u-else', false, null, 'Log', null)",
        "insert into system.columns values ('shop', 'orders', 'id', 'UInt64', 1, '', '', null)," +
        " ('shop', 'orders', 'amount', 'Nullable(Decimal(10, 2))', 2, '', '', 'In euro')," +
        " ('shop', 'orders', 'label', 'LowCardinality(Nullable(String))', 3, '', '', null)," +
        " ('shop', 'orders', 'doubled', 'Decimal(10, 2)', 4, 'MATERIALIZED', 'amount * 2', null)," +
        " ('shop', 'big_orders', 'id', 'UInt64', 1, '', '', null)," +
        " ('shop', '.inner_id.u-mv', 'n', 'UInt8', 1, '', '', null)," +
        " ('shop', 'daily', 'n', 'UInt8', 1, '', '', null)",
        "insert into system.functions values ('linear', 'SQLUserDefined', 'CREATE FUNCTION linear AS (x, k) -> k * x'), ('plus', 'System', null)",
        "insert into system.users values ('default'), ('reader')",
        "insert into system.roles values ('analyst')")
      // Collects the messages the introspector reports during both runs.
      val errors = ArrayList<String?>()
      val introspector = attach(connection, errors)
      // A single general task reads databases, tables, columns, routines, users and roles from the
      // tables filled above.
      introspector.introspect(GeneralIntrospectionTask())

      val root = introspector.model.root as CHouseRoot
      // the current database comes first
      assertEquals(listOf("shop", "default", "system"), root.schemas.map { it.name })
      // shop is the value the H2 alias returns, so it is the current database.
      val shop = root.schemas["shop"]!!
      assertTrue(shop.current)
      // only the current database is in the default scope
      assertEquals(0, root.schemas["default"]!!.tables.size)
      // orders takes its uuid, engine and comment from its system.tables row.
      val orders = shop.tables["orders"]!!
      assertEquals(listOf("u-orders", "MergeTree", "All orders"), listOf(orders.uuid, orders.engine, orders.comment))
      // Nullable(...) is taken off the type and makes the column nullable, also inside LowCardinality(...)
      assertEquals(listOf("id" to "UInt64", "amount" to "Decimal(10,2)", "label" to "LowCardinality(String)", "doubled" to "Decimal(10,2)"),
                   orders.columns.map { it.name to it.dataType.specification })
      // id and doubled have no Nullable wrapper, so they are not null. amount and label lose
      // Nullable(...) and may hold null.
      assertEquals(listOf(true, false, false, true), orders.columns.map { it.isNotNull })
      val doubled = orders.columns["doubled"] as CHouseTableColumn
      // The MATERIALIZED default kind gives a stored generated column that keeps amount * 2 as its
      // expression. id, whose row has no such kind, is a normal column with no default expression.
      assertEquals(ColumnKind.GENERATED_STORED to "amount * 2", doubled.columnKind to doubled.defaultExpression)
      assertEquals(ColumnKind.NORMAL to null, (orders.columns["id"] as CHouseTableColumn).let { it.columnKind to it.defaultExpression })
      // A view's source text is the create_table_query of its row.
      assertEquals("CREATE VIEW shop.big_orders AS SELECT id FROM shop.orders", shop.views["big_orders"]!!.sourceText!!.text.toString())
      // the storage tables are no tables of their own: their engines are the views'
      assertEquals(listOf("big_orders"), shop.views.map { it.name })
      assertEquals(listOf("orders"), shop.tables.map { it.name })
      // daily takes MergeTree from .inner_id.u-mv, which is matched through daily's uuid u-mv.
      // old_mv takes SummingMergeTree from .inner.old_mv, which is matched through its name.
      assertEquals(listOf("daily" to "MergeTree", "old_mv" to "SummingMergeTree"), shop.matViews.map { it.name to it.engine })
      // daily lists n once, though daily and its storage table each have a row for n in
      // system.columns.
      assertEquals(listOf("n"), shop.matViews["daily"]!!.columns.map { it.name })
      // no ClickHouse parser here: the view keeps its source, and its structure is reported as not built
      assertEquals("CREATE MATERIALIZED VIEW shop.daily AS SELECT 1", shop.matViews["daily"]!!.sourceText!!.text.toString())
      // The message is checked as the sink in attach stored it.
      assertTrue("Failed to parse source of daily" in errors, errors.toString())
      // Only the SQLUserDefined function linear becomes a routine; the System function plus is
      // left out.
      assertEquals(listOf("linear"), root.routines.map { it.name })
      assertEquals(listOf("default", "reader"), root.users.map { it.name })
      assertEquals(listOf("analyst"), root.roles.map { it.name })
      // Native definitions are asked for separately, object by object. For orders the definition
      // is the create_table_query of its row.
      assertEquals(listOf("CREATE TABLE shop.orders (id UInt64) ENGINE = MergeTree ORDER BY id"),
                   introspector.introspectNativeDefinitions(listOf(orders), false)[orders]?.toList())

      // a second run renews the model: what is still there stays, what was dropped leaves
      val daily = shop.matViews["daily"]
      // Removes the view, one column of orders and one user from the server side before the second
      // run.
      connection.execute("delete from system.tables where name = 'big_orders'", "delete from system.columns where name = 'label'",
                         "delete from system.users where name = 'reader'")
      introspector.introspect(GeneralIntrospectionTask())
      // assertSame shows the second run kept the same model objects rather than making new ones.
      assertSame(orders, shop.tables["orders"])
      assertSame(daily, shop.matViews["daily"])
      // label leaves the columns, and id, amount and doubled keep their order.
      assertEquals(listOf("id", "amount", "doubled"), orders.columns.map { it.name })
      assertNull(shop.views["big_orders"])
      // Only the user still in system.users remains.
      assertEquals(listOf("default"), root.users.map { it.name })
      introspector.detachFromDB()
    }
  }
}
