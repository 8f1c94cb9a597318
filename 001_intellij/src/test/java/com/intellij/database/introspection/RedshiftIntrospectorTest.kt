/*
 * Runs Redshift's introspector against a live PostgreSQL server. Each test first creates roles, or
 * tables and a view under the names of Redshift's catalog views, then introspects and checks the
 * resulting model. attach opens a project in the temporary directory and builds the introspector
 * from the factory registered for Redshift. It initialises that introspector with a new local data
 * source and attaches it through a DatabaseConnection that wraps the test's JDBC connection. Each
 * test detaches and drops what it created in a finally block, so the cleanup runs even when an
 * assertion fails.
 */
package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RegularIntrospectionContext
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.redshift.RedshiftModDatabase
import com.intellij.database.model.redshift.RedshiftModRoot
import com.intellij.database.util.Version
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.components.service
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.sql.Connection
import java.sql.DriverManager

/**
 * Redshift's introspector over the PostgreSQL server that .ci/run starts (-Ddevtools.test.postgres gives another JDBC URL of
 * a superuser): the PostgreSQL catalogs answer the queries of its users as they answer those of its databases and schemas.
 */
class RedshiftIntrospectorTest {
  @TempDir
  lateinit var dir: Path

  /**
   * The URL comes from the devtools.test.postgres property, and otherwise points at a local server
   * on port 55432 as user postgres.
   */
  private val serverUrl = System.getProperty("devtools.test.postgres", "jdbc:postgresql://127.0.0.1:55432/postgres?user=postgres")

  /**
   * The caller keeps ownership of the connection: attach wraps it but never closes it, and each
   * test closes it through use.
   */
  private fun attach(connection: Connection): DBIntrospector {
    // the diagnostic monitor reads its registry key once, when introspection first asks it; other tests record with it on
    System.setProperty("database.diagnostic.monitor.enable", "true")
    PluginRegistry.application
    val project = PluginRegistry.projectManager.open(dir)
    // fail throws, so a missing factory ends the test with this message.
    val factory = DBIntrospector.Factory.forDbms(Dbms.REDSHIFT) ?: fail("No introspector factory registered for Redshift")
    val introspector = factory.createIntrospector(project.service<RegularIntrospectionContext>(), Dbms.REDSHIFT, ModelFactory.DEFAULT)
    // The data source carries only a name and the Redshift DBMS, and init receives null for its
    // other arguments.
    val dataSource = LocalDataSource().apply { name = "rs"; dbms = Dbms.REDSHIFT }
    introspector.init(null, dataSource, null)
    introspector.attachToDB(object : DatabaseConnection {
      override fun getJdbcConnection() = connection
      override val dbms: Dbms get() = Dbms.REDSHIFT
      // The getter reads the server's metadata on each access, so it reports the PostgreSQL
      // server's own version numbers.
      override val version: Version get() = Version.of(connection.metaData.databaseMajorVersion, connection.metaData.databaseMinorVersion)
      override val connectionPoint: DatabaseConnectionPoint = object : DatabaseConnectionPoint {
        override val dataSource: LocalDataSource get() = dataSource
      }
    })
    return introspector
  }

  @Test
  fun `the general introspection reads the cluster's users, and a dropped user leaves`() {
    // An unreachable server fails the test, with the URL in the message.
    val connection = try { DriverManager.getConnection(serverUrl) } catch (e: Exception) { fail("No PostgreSQL server at $serverUrl: ${e.message}") }
    connection.use {
      fun execute(sql: String) = connection.createStatement().use { it.execute(sql) }
      // Dropping before creating lets the test run again after an earlier run stopped before its
      // cleanup.
      execute("drop role if exists rs_test_reader")
      execute("drop role if exists rs_test_limited")
      // Here reader gets createdb, an infinite expiry and a role-level search_path; limited gets a
      // connection limit of 5.
      execute("create role rs_test_reader login createdb valid until 'infinity'")
      execute("alter role rs_test_reader set search_path = a, b")
      execute("create role rs_test_limited login connection limit 5")
      // PostgreSQL has no pg_user_info: this view gives the connection limits as Redshift's does, UNLIMITED for none
      execute("create or replace view public.pg_user_info as select oid as usesysid, " +
              "case when rolconnlimit < 0 then 'UNLIMITED' else rolconnlimit::text end as useconnlimit from pg_catalog.pg_roles")
      val introspector = attach(connection)
      try {
        introspector.introspect(GeneralIntrospectionTask())
        val root = introspector.model.root as RedshiftModRoot
        val reader = root.users["rs_test_reader"] ?: fail("No user rs_test_reader among ${root.users.map { it.name }}")
        // The values are in the order superuser, createdb, connection limit: reader is no
        // superuser, may create databases and has no limit.
        assertEquals(listOf(false, true, -1L), listOf(reader.superUser, reader.createDb, reader.connectionLimit))
        assertEquals(5L, root.users["rs_test_limited"]!!.connectionLimit)
        // infinity is no expiry; the settings come as one array text, "search_path=a, b" one element of it
        assertNull(reader.validUntil)
        assertEquals(listOf("search_path=a, b"), reader.config)
        assertTrue(root.users["postgres"]!!.superUser)
        // The test expects the connection's database to be postgres, as in the default URL.
        assertTrue(introspector.getCurrentDatabase() == "postgres")

        // The same root object is checked after the second pass, so that pass must remove the
        // dropped user from the existing model.
        execute("drop role rs_test_reader")
        introspector.introspect(GeneralIntrospectionTask())
        assertNull(root.users["rs_test_reader"])
      }
      finally {
        // Detaching comes before the drops. The drops use if exists because reader may already be
        // gone.
        introspector.detachFromDB()
        execute("drop role if exists rs_test_reader")
        execute("drop role if exists rs_test_limited")
        execute("drop view if exists public.pg_user_info")
      }
    }
  }

  @Test
  fun `a database's introspection reads its external schemas, tables and columns from the svv_external views`() {
    val connection = try { DriverManager.getConnection(serverUrl) } catch (e: Exception) { fail("No PostgreSQL server at $serverUrl: ${e.message}") }
    connection.use {
      fun execute(sql: String) = connection.createStatement().use { it.execute(sql) }
      // PostgreSQL has no external schemas: these tables give the rows Redshift's views would
      val views = listOf("svv_external_schemas", "svv_external_tables", "svv_external_columns")
      // Plain tables are created under the three view names in public; dropping them first clears
      // any left by an interrupted run.
      views.forEach { execute("drop table if exists public.$it") }
      execute("create table public.svv_external_schemas (esoid int, eskind int, schemaname text, esowner int, databasename text, esoptions text)")
      execute("create table public.svv_external_tables (schemaname text, tablename text, location text, input_format text, " +
              "output_format text, serialization_lib text, serde_parameters text, compressed int, parameters text)")
      execute("create table public.svv_external_columns (schemaname text, tablename text, columnname text, external_type text, columnnum int, part_key int)")
      // esoptions is JSON text holding the role, region and port that the schema reads. Since it
      // has no URI entry, uri comes back null.
      execute("insert into public.svv_external_schemas values (100, 1, 'spectrum', 1, 'lake', " +
              "'{\"IAM_ROLE\":\"arn:aws:iam::1:role/r\",\"REGION\":\"eu-west-1\",\"PORT\":\"9083\"}')")
      // serde_parameters and parameters are JSON objects, and the model turns each pair into
      // 'key'='value' text.
      execute("insert into public.svv_external_tables values ('spectrum', 'sales', 's3://b/sales/', 'in.Format', 'out.Format', 'lib.Serde', " +
              "'{\"field.delim\":\"|\"}', 0, '{\"EXTERNAL\":\"TRUE\",\"numRows\":\"170\"}')")
      // The rows are inserted with day (columnnum 2, part_key 1) before id (columnnum 1, part_key
      // 0). The check expects id first, so columns follow columnnum.
      execute("insert into public.svv_external_columns values ('spectrum', 'sales', 'day', 'date', 2, 1), ('spectrum', 'sales', 'id', 'int', 1, 0)")
      val introspector = attach(connection)
      try {
        // Only the postgres database is introspected, which is the database the connection is on.
        introspector.introspect(DatabaseIntrospectionTask("postgres"))
        val database = (introspector.model.root as RedshiftModRoot).children.single { it.name == "postgres" } as RedshiftModDatabase
        val schema = database.externalSchemas.single()
        // The port text "9083" comes back as the number 9083.
        assertEquals(listOf("spectrum", "lake", "arn:aws:iam::1:role/r", "eu-west-1", 9083, null, true),
                     listOf(schema.name, schema.databaseName, schema.iamRole, schema.region, schema.port, schema.uri, schema.visible))
        val table = schema.externalTables.single()
        // the server's own EXTERNAL property is left out
        assertEquals(listOf("sales", "s3://b/sales/", listOf("'numRows'='170'"), listOf("'field.delim'='|'")),
                     listOf(table.name, table.location, table.props, table.serdeProperties))
        // partitionKeyOrder takes part_key unchanged: 0 for id and 1 for day.
        assertEquals(listOf("id" to 0, "day" to 1), table.columns.map { it.name to it.partitionKeyOrder })
      }
      finally {
        // Detaching happens before the tables the introspector read are dropped.
        introspector.detachFromDB()
        views.forEach { execute("drop table if exists public.$it") }
      }
    }
  }
}
