/*
 * Runs the MariaDB introspector against a live server. Before each test the database
 * introspect_shop is recreated with two tables, a view, a trigger, a function and a procedure;
 * after each test it is dropped and the connection closed. The test builds an introspector for a
 * project in the temp dir and scopes it with a tree pattern to that schema. It attaches the
 * introspector through a DatabaseConnection around the shared JDBC connection, runs a schema task
 * and checks the model. It then alters the server and runs again, to see which objects are kept,
 * made anew or removed.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RegularIntrospectionContext
import com.intellij.database.introspection.DBIntrospectionOptions
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.SchemasIntrospectionTask
import com.intellij.database.model.DasArgument
import com.intellij.database.model.DataType
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.mysql.MysqlModForeignKey
import com.intellij.database.model.mysql.MysqlModIndex
import com.intellij.database.model.mysql.MysqlModKey
import com.intellij.database.model.mysql.MysqlModRoot
import com.intellij.database.model.mysql.MysqlModRoutine
import com.intellij.database.model.mysql.MysqlModSchema
import com.intellij.database.model.mysql.MysqlModTable
import com.intellij.database.model.mysql.MysqlModTableColumn
import com.intellij.database.model.mysql.MysqlModTrigger
import com.intellij.database.model.properties.RoutineSqlAccess
import com.intellij.database.util.TreePattern
import com.intellij.database.util.Version
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.components.service
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.sql.Connection
import java.sql.DriverManager

/** Runs on the MariaDB server that .ci/run starts; -Ddevtools.test.mariadb gives another JDBC URL of a user who may create databases. */
class MysqlBaseIntrospectorTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Without the system property the default URL is used.
   */
  private val serverUrl = System.getProperty("devtools.test.mariadb", "jdbc:mariadb://127.0.0.1:53306/?user=test")
  private lateinit var connection: Connection

  @BeforeEach
  fun createSchema() {
    // fail throws, so a missing server ends the test with the URL and the cause rather than
    // failing later on an unset connection.
    connection = try {
      DriverManager.getConnection(serverUrl)
    }
    catch (e: Exception) {
      fail("No MariaDB server at $serverUrl (.ci/run starts one on 127.0.0.1:53306): ${e.message}")
    }
    connection.createStatement().use {
      // Dropping first lets setup succeed even after a run that left the database behind.
      it.execute("drop database if exists introspect_shop")
      // The explicit collation is what the test later expects as the schema's collation.
      it.execute("create database introspect_shop collate utf8mb4_general_ci")
      // The following unqualified statements create their objects in introspect_shop. It also
      // stays the connection's current database when the introspector uses that same connection.
      it.execute("use introspect_shop")
      it.execute("create table customers (id int primary key, name varchar(40) not null)")
      it.execute("""
        create table orders (id int auto_increment primary key, customer int not null, amount decimal(10,2) default 0 comment 'In euro',
          constraint orders_customer foreign key (customer) references customers (id), constraint positive check (amount >= 0),
          index by_amount (amount, customer)) comment 'All orders' row_format=dynamic""".trimIndent())
      it.execute("create view big_orders as select id, amount from orders where amount > 100")
      it.execute("create trigger orders_check before insert on orders for each row set new.amount = abs(new.amount)")
      it.execute("create function label(p varchar(10)) returns varchar(20) deterministic reads sql data return concat(p, '!')")
      it.execute("create procedure refill(in n int, out total decimal(10,2)) modifies sql data select sum(amount) into total from orders")
    }
  }

  @AfterEach
  fun close() {
    // The drop runs on the same connection, before it is closed.
    connection.createStatement().use { it.execute("drop database if exists introspect_shop") }
    connection.close()
  }

  /**
   * Builds a MariaDB introspector for a project opened in the temp dir. The application property
   * is read first and its value dropped.
   */
  private fun introspector(): DBIntrospector {
    PluginRegistry.application
    val project = PluginRegistry.projectManager.open(dir)
    val factory = DBIntrospector.Factory.forDbms(Dbms.MARIA) ?: fail("No introspector factory registered for MariaDB")
    return factory.createIntrospector(project.service<RegularIntrospectionContext>(), Dbms.MARIA, ModelFactory.DEFAULT)
  }

  /**
   * The version comes from the server's JDBC metadata, so the introspector sees the real major and
   * minor numbers.
   */
  private fun attachment(dataSource: LocalDataSource) = object : DatabaseConnection {
    override fun getJdbcConnection(): Connection = connection
    override val dbms: Dbms get() = Dbms.MARIA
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
  fun `the task loop reads tables, keys, triggers and routines of a MariaDB schema, and keeps what is still there`() {
    val dataSource = LocalDataSource().apply { name = "maria"; dbms = Dbms.MARIA }
    val introspector = introspector()
    // The pattern and the task below name the same pair, @ and introspect_shop.
    introspector.init(null, dataSource, TreePattern(listOf(TreePattern.Entry("@", listOf("introspect_shop")))))
    // Sets source loading to user and system sources; the checks below read trigger and routine
    // source texts.
    introspector.options = DBIntrospectionOptions(DBIntrospectionOptions.SourceLoading.USER_AND_SYSTEM_SOURCES)
    introspector.attachToDB(attachment(dataSource))
    introspector.introspect(listOf(SchemasIntrospectionTask("@", setOf("introspect_shop"))))

    val root = introspector.model.root as MysqlModRoot
    val schema = root.child(ObjectKind.SCHEMA, "introspect_shop") as MysqlModSchema
    assertTrue(schema.isCurrent)
    assertEquals("utf8mb4_general_ci", schema.collation)
    // Schemas outside the scope, such as mysql, are still listed.
    assertTrue(root.schemas.any { it.name == "mysql" })

    val orders = schema.child(ObjectKind.TABLE, "orders") as MysqlModTable
    assertEquals("All orders", orders.comment)
    // row_format is compared upper-cased, so the case the server returns does not matter.
    assertEquals("DYNAMIC", orders.createOptions.single { it.name == "row_format" }.value.uppercase())
    val columns = orders.columns.toList()
    assertEquals(listOf("id", "customer", "amount"), columns.map { it.name })
    // The int columns are expected with length 11 though they were declared without one. decimal
    // keeps both 10 and 2.
    assertEquals(listOf(DataType("int", 11), DataType("int", 11), DataType("decimal", 10, 2)), columns.map { it.dataType })
    assertTrue(columns[0].isAutoInc)
    assertEquals("In euro", columns[2].comment)
    val index = orders.child(ObjectKind.INDEX, "by_amount") as MysqlModIndex
    assertEquals(listOf("amount", "customer"), index.colNames)
    assertFalse(index.isUnique)
    // The primary key is looked up under the name PRIMARY, not a declared name.
    val primary = orders.child(ObjectKind.KEY, "PRIMARY") as MysqlModKey
    assertTrue(primary.isPrimary)
    assertEquals(listOf("id"), primary.colNames)
    val fk = orders.child(ObjectKind.FOREIGN_KEY, "orders_customer") as MysqlModForeignKey
    assertEquals(listOf("customer") to listOf("id"), fk.colNames to fk.refColNames)
    assertEquals("customers", fk.refTableName)
    // The referenced table is in the same schema, and no schema name is kept for it.
    assertNull(fk.refSchemaName)
    // Only the check's presence is tested; child fails if it is missing.
    orders.child(ObjectKind.CHECK, "positive")
    val trigger = orders.child(ObjectKind.TRIGGER, "orders_check") as MysqlModTrigger
    // The trigger's source is its body alone, without the create trigger header.
    assertEquals("set new.amount = abs(new.amount)", trigger.sourceText!!.text.toString())

    // Routines are found by name among all children, not by kind.
    val label = schema.children.single { it.name == "label" } as MysqlModRoutine
    assertTrue(label.isDeterministic)
    assertEquals(RoutineSqlAccess.READS_SQL_DATA, label.sqlAccess)
    assertEquals(DataType("varchar", 20), label.returnArgument!!.dataType)
    // The return value is among the arguments, so it is filtered out, which leaves only p.
    assertEquals(listOf("p"), label.arguments.filter { !it.argumentDirection.isReturnOrResult }.map { it.name })
    assertEquals("return concat(p, '!')", label.sourceText!!.text.toString())
    val refill = schema.children.single { it.name == "refill" } as MysqlModRoutine
    // Both parameters keep their declared order and direction.
    assertEquals(listOf("n" to DasArgument.Direction.IN, "total" to DasArgument.Direction.OUT), refill.arguments.map { it.name to it.argumentDirection })
    assertEquals(RoutineSqlAccess.MODIFIES_SQL_DATA, refill.sqlAccess)
    val view = schema.child(ObjectKind.VIEW, "big_orders")
    assertEquals(listOf("id", "amount"), view.children.map { it.name }.toList())

    // a second run renews the model: an index whose columns changed is made anew, a dropped routine leaves it
    connection.createStatement().use {
      // by_amount is rebuilt under the same name with amount alone.
      it.execute("alter table orders drop index by_amount, add index by_amount (amount)")
      it.execute("drop procedure refill")
    }
    introspector.introspect(listOf(SchemasIntrospectionTask("@", setOf("introspect_shop"))))
    // A second run keeps the table, the key and the routine as the same objects. The index, with
    // the same name but changed columns, becomes a new object.
    assertSame(orders, schema.child(ObjectKind.TABLE, "orders"))
    assertSame(primary, orders.child(ObjectKind.KEY, "PRIMARY"))
    val newIndex = orders.child(ObjectKind.INDEX, "by_amount") as MysqlModIndex
    assertTrue(newIndex !== index)
    assertEquals(listOf("amount"), newIndex.colNames)
    assertSame(label, schema.children.single { it.name == "label" })
    // The dropped procedure leaves the schema's children.
    assertNull(schema.children.firstOrNull { it.name == "refill" })
    introspector.detachFromDB()
  }
}
