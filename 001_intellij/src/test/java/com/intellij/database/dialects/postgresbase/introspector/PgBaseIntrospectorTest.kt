/*
 * Runs the PostgreSQL introspector against a live server. Before each test, a connection to the
 * postgres database recreates introspect_test. Schema shop is then filled with a table, a view,
 * functions and a procedure, and a connection to the new database is kept; after each test that
 * connection is closed. Each test builds an introspector for a project in the temp dir, attaches
 * it through a DatabaseConnection around that connection, runs tasks and checks the model. Several
 * tests then change the server and run again, to see which objects are kept, renamed, updated or
 * removed.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RegularIntrospectionContext
import com.intellij.database.introspection.BriefIntrospectionTask
import com.intellij.database.introspection.DatabaseIntrospectionTask
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.DbmsMismatchException
import com.intellij.database.introspection.ImpacteesBuilder
import com.intellij.database.introspection.ObjectAffectionType
import com.intellij.database.introspection.BelongingAreaKind
import com.intellij.database.introspection.RefreshAffectedObjectsTask
import com.intellij.database.introspection.SchemasIntrospectionTask
import com.intellij.database.model.DataType
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.postgres.PostgresModDatabase
import com.intellij.database.model.postgres.PostgresModDefType
import com.intellij.database.model.postgres.PostgresModRoot
import com.intellij.database.model.postgres.PostgresModRoutine
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind
import com.intellij.database.util.ObjectPart
import com.intellij.database.util.TreePattern
import com.intellij.database.util.Version
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.components.service
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.sql.Connection
import java.sql.DriverManager

/** Runs on the PostgreSQL server that .ci/run starts; -Ddevtools.test.postgres gives another JDBC URL of a superuser. */
class PgBaseIntrospectorTest {
  @TempDir
  lateinit var dir: Path

  private val serverUrl = System.getProperty("devtools.test.postgres", "jdbc:postgresql://127.0.0.1:55432/postgres?user=postgres")
  private lateinit var connection: Connection

  /**
   * Replaces the database in the URL: /postgres followed by ? or by the end becomes /<database>
   * with the same follower. So …/postgres?user=postgres becomes …/introspect_test?user=postgres. A
   * URL without /postgres in that place is left unchanged.
   */
  private fun connect(database: String): Connection = try {
    DriverManager.getConnection(serverUrl.replace(Regex("/postgres(\\?|$)"), "/$database$1"))
  }
  catch (e: Exception) {
    fail("No PostgreSQL server at $serverUrl (.ci/run starts one on 127.0.0.1:55432): ${e.message}")
  }

  @BeforeEach
  fun createDatabase() {
    // Drop and create run on a separate connection to postgres, because a database cannot be
    // dropped by a session connected to it. That connection is closed right away.
    connect("postgres").use { c ->
      c.createStatement().use {
        it.execute("drop database if exists introspect_test")
        it.execute("create database introspect_test")
      }
    }
    connection = connect("introspect_test")
    connection.createStatement().use {
      // All statements go in one execute, separated by semicolons. total has defaults on b and c
      // only, refill is a procedure, and on_change returns trigger. public.other lies outside the
      // shop scope.
      it.execute("""
        create schema shop;
        create table shop.orders (id serial primary key, note varchar(20) not null default 'none', amount numeric(10,2));
        comment on table shop.orders is 'All orders';
        comment on column shop.orders.amount is 'In euro';
        create view shop.big_orders as select id, amount from shop.orders where amount > 100;
        create table public.other (x int);
        create function shop.total(a int, b int default 2, c text default 'x') returns int language sql immutable as 'select a + b';
        create procedure shop.refill(n int) language sql as 'select 1';
        create function shop.on_change() returns trigger language plpgsql as 'begin return new; end'""".trimIndent())
    }
  }

  @AfterEach
  fun close() {
    // The database stays; the next test's setup drops it.
    connection.close()
  }

  /**
   * Builds a PostgreSQL introspector for a project opened in the temp dir. The application
   * property is read first and its value dropped.
   */
  private fun introspector(): DBIntrospector {
    // the diagnostic monitor reads its registry key once, when introspection first asks it; other tests record with it on
    System.setProperty("database.diagnostic.monitor.enable", "true")
    PluginRegistry.application
    val project = PluginRegistry.projectManager.open(dir)
    // fail throws, so the elvis either yields a factory or ends the test.
    val factory = DBIntrospector.Factory.forDbms(Dbms.POSTGRES) ?: fail("No introspector factory registered for PostgreSQL")
    return factory.createIntrospector(project.service<RegularIntrospectionContext>(), Dbms.POSTGRES, ModelFactory.DEFAULT)
  }

  /**
   * connectionDbms defaults to POSTGRES. The mismatch test passes MYSQL so the connection claims
   * another DBMS.
   */
  private fun attachment(dataSource: LocalDataSource, connectionDbms: Dbms = Dbms.POSTGRES) = object : DatabaseConnection {
    override fun getJdbcConnection(): Connection = connection
    override val dbms: Dbms get() = connectionDbms
    override val version: Version get() = Version.of(connection.metaData.databaseMajorVersion, connection.metaData.databaseMinorVersion)
    override val connectionPoint: DatabaseConnectionPoint = object : DatabaseConnectionPoint {
      override val dataSource: LocalDataSource get() = dataSource
    }
  }

  /**
   * Finds a child by kind and exact name. With no match the test fails and lists the children that
   * are there.
   */
  private fun BasicElement.child(kind: ObjectKind, name: String): BasicElement =
    children.firstOrNull { it.kind == kind && it.name == name } ?: fail("No ${kind.code()} $name under $this: ${children.toList()}")

  @Test
  fun `the task loop reads schemas, tables and columns of the connected database and defers the others`() {
    val dataSource = LocalDataSource().apply { name = "pg"; dbms = Dbms.POSTGRES }
    val introspector = introspector()
    // Scopes the introspector to schema shop of introspect_test.
    introspector.init(null, dataSource, TreePattern(listOf(TreePattern.Entry("introspect_test", listOf("shop")))))
    introspector.attachToDB(attachment(dataSource))
    // A task for database postgres, though the connection is to introspect_test.
    val otherDatabaseTask = SchemasIntrospectionTask("postgres", setOf("public"))
    // Three tasks go in one list: the other-database task, a brief task, and the schema task for
    // shop.
    introspector.introspect(listOf(otherDatabaseTask, BriefIntrospectionTask(), SchemasIntrospectionTask("introspect_test", setOf("shop"))))

    val root = introspector.model.root as PostgresModRoot
    val database = root.child(ObjectKind.DATABASE, "introspect_test") as PostgresModDatabase
    assertTrue(database.isCurrent)
    assertEquals("introspect_test", introspector.getCurrentDatabase())
    // The first part of serverVersion equals the major version from JDBC metadata.
    assertEquals(connection.metaData.databaseMajorVersion, root.serverVersion!!.get(0))
    val schema = database.child(ObjectKind.SCHEMA, "shop")
    val orders = schema.child(ObjectKind.TABLE, "orders")
    assertEquals("All orders", orders.comment)
    val columns = orders.children.toList().map { it as BasicTableColumn }
    assertEquals(listOf("id", "note", "amount"), columns.map { it.name })
    assertEquals(listOf(DataType("integer"), DataType("character varying", 20), DataType("numeric", 10, 2)), columns.map { it.dataType })
    // id is a serial primary key and note is declared not null, so both are not null; amount is
    // nullable.
    assertEquals(listOf(true, true, false), columns.map { it.isNotNull })
    // The default is kept as the server prints it, cast included.
    assertEquals("'none'::character varying", columns[1].defaultExpression)
    assertEquals("In euro", columns[2].comment)
    val view = schema.child(ObjectKind.VIEW, "big_orders") as BasicView
    // The view's text is the server's rendition, where 100 appears as (100), so only a fragment is
    // checked.
    assertTrue(view.sourceText!!.text.contains("amount > (100)"), view.sourceText!!.text.toString())
    val total = schema.children.single { it.name == "total" } as PostgresModRoutine
    assertEquals("sql" to PgVolatilityKind.IMMUTABLE, total.languageName to total.volatilityKind)
    assertEquals(DataType("integer"), total.returnArgument!!.dataType)
    // the defaults belong to the trailing arguments
    assertEquals(listOf("a" to null, "b" to "2", "c" to "'x'::text"),
                 total.arguments.filter { !it.argumentDirection.isReturnOrResult }.map { it.name to it.defaultExpression })
    // refill and on_change are told apart by routine kind: procedure versus trigger function.
    assertEquals(PgRoutineKind.PG_PROCEDURE, (schema.children.single { it.name == "refill" } as PostgresModRoutine).pgRoutineKind)
    assertEquals(PgRoutineKind.PG_TRIGGER, (schema.children.single { it.name == "on_change" } as PostgresModRoutine).pgRoutineKind)
    // the public schema is listed, but out of the scope its tables are not read
    assertEquals(0, database.child(ObjectKind.SCHEMA, "public").children.count())
    // a connection sees the catalogs of its own database only: the task for another one waits
    assertEquals(listOf(otherDatabaseTask), introspector.listDeferredTasks())
    introspector.detachFromDB()
  }

  @Test
  fun `databases and schemas are renewed by their object ids, the connection's ones first and current`() {
    val dataSource = LocalDataSource().apply { name = "pg"; dbms = Dbms.POSTGRES }
    val introspector = introspector()
    // No tree pattern is given here.
    introspector.init(null, dataSource, null)
    introspector.attachToDB(attachment(dataSource))
    // The search path is set to shop before the run, and the checks expect shop current and public
    // not.
    connection.createStatement().use { it.execute("set search_path = shop") }
    introspector.introspect(BriefIntrospectionTask())
    val root = introspector.model.root as PostgresModRoot
    val database = root.databases["introspect_test"]!!
    // the first of a family that was empty is shown
    assertEquals(listOf("introspect_test" to true), root.databases.filter { it.isCurrent }.map { it.name to it.isVisible })
    val shop = database.schemas["shop"]!!
    assertEquals(listOf(true, true, false), listOf(shop.isCurrent, shop.isVisible, database.schemas["public"]!!.isCurrent))

    // The rename keeps the schema's object id. The model entry under store is then the same
    // object, and shop is gone.
    connection.createStatement().use { it.execute("alter schema shop rename to store") }
    introspector.introspect(BriefIntrospectionTask())
    assertSame(shop, database.schemas["store"])
    assertNull(database.schemas["shop"])
    introspector.detachFromDB()
  }

  @Test
  fun `a dropped table leaves the model when the statement's impactees are refreshed`() {
    val dataSource = LocalDataSource().apply { name = "pg"; dbms = Dbms.POSTGRES }
    val introspector = introspector()
    introspector.init(null, dataSource, null)
    introspector.attachToDB(attachment(dataSource))
    // A first run reads shop, so orders and big_orders are in the model before the drop.
    introspector.introspect(SchemasIntrospectionTask("introspect_test", setOf("shop")))
    val schema = (introspector.model.root as PostgresModRoot).child(ObjectKind.DATABASE, "introspect_test").child(ObjectKind.SCHEMA, "shop")
    schema.child(ObjectKind.TABLE, "orders")

    connection.createStatement().use { it.execute("drop table shop.orders cascade") }
    // The builder is given introspect_test and public as its two object parts.
    val builder = ImpacteesBuilder(ObjectPart("introspect_test", false), ObjectPart("public", false))
    // Records table ORDERS in schema shop as dropped; this list is the only input of the refresh
    // task below.
    builder.include(ObjectAffectionType.WAS_DROPPED, BelongingAreaKind.A_SCHEMA, ObjectKind.TABLE, "ORDERS", false, "shop", false)
    introspector.introspect(RefreshAffectedObjectsTask(builder.build()))

    assertNull(schema.children.firstOrNull { it.name == "orders" })
    // big_orders went with cascade and leaves the model too, though only the table was listed.
    assertNull(schema.children.firstOrNull { it.name == "big_orders" })
    introspector.detachFromDB()
  }

  @Test
  fun `comments and type attributes follow the server at their positions, dropped ones leave`() {
    val dataSource = LocalDataSource().apply { name = "pg"; dbms = Dbms.POSTGRES }
    val introspector = introspector()
    introspector.init(null, dataSource, TreePattern(listOf(TreePattern.Entry("introspect_test", listOf("shop")))))
    introspector.attachToDB(attachment(dataSource))
    // Runs one SQL string on a fresh Statement that is closed afterwards.
    fun execute(sql: String) = connection.createStatement().use { it.execute(sql) }
    // Creates a composite type and comments on it, on its attribute city, on function total and on
    // language plpgsql. One database task reads them all.
    execute("""
      create type shop.address as (street text, zip int, city varchar(30));
      comment on type shop.address is 'Where to';
      comment on column shop.address.city is 'Town';
      comment on function shop.total(int, int, text) is 'Adds';
      comment on language plpgsql is 'Procedural'""".trimIndent())
    introspector.introspect(DatabaseIntrospectionTask("introspect_test"))
    val database = (introspector.model.root as PostgresModRoot).child(ObjectKind.DATABASE, "introspect_test") as PostgresModDatabase
    val schema = database.child(ObjectKind.SCHEMA, "shop")
    val address = schema.child(ObjectKind.OBJECT_TYPE, "address") as PostgresModDefType
    // total is found here by the routine kind, not by name alone.
    val total = schema.child(ObjectKind.ROUTINE, "total")
    assertEquals(listOf("street" to DataType("text"), "zip" to DataType("integer"), "city" to DataType("character varying", 30)),
                 address.attributes.map { it.name to it.dataType })
    assertEquals(listOf("Where to", "Town", "Adds", "Procedural"),
                 listOf(address.comment, address.attributes[2].comment, total.comment, database.languages["plpgsql"]!!.comment))

    // Drops zip from the middle of the type and note from orders with its dependants, and clears
    // two comments.
    execute("""
      alter type shop.address drop attribute zip;
      alter table shop.orders drop column note cascade;
      comment on function shop.total(int, int, text) is null;
      comment on language plpgsql is null""".trimIndent())
    introspector.introspect(DatabaseIntrospectionTask("introspect_test"))
    // city keeps its position 3 after zip was dropped, and its comment with it
    assertEquals(listOf("street" to null, "city" to "Town"), address.attributes.map { it.name to it.comment })
    // amount keeps its comment after note, which was declared before it, is dropped.
    assertEquals("In euro", schema.child(ObjectKind.TABLE, "orders").child(ObjectKind.COLUMN, "amount").comment)
    // The cleared comments come back as null, and the type's own comment stays.
    assertEquals(listOf("Where to", null, null), listOf(address.comment, total.comment, database.languages["plpgsql"]!!.comment))
    introspector.detachFromDB()
  }

  @Test
  fun `a connection to another DBMS is refused`() {
    val dataSource = LocalDataSource().apply { name = "pg"; dbms = Dbms.POSTGRES }
    val introspector = introspector()
    introspector.init(null, dataSource, null)
    // Attaching compares the connection's DBMS with the introspector's and throws
    // DbmsMismatchException on a mismatch.
    assertThrows<DbmsMismatchException> { introspector.attachToDB(attachment(dataSource, Dbms.MYSQL)) }
  }
}
