package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RegularIntrospectionContext
import com.intellij.database.model.ModelFactory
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
import java.sql.DriverManager

/**
 * Redshift's introspector over the PostgreSQL server that .ci/run starts (-Ddevtools.test.postgres gives another JDBC URL of
 * a superuser): the PostgreSQL catalogs answer the queries of its users as they answer those of its databases and schemas.
 */
class RedshiftIntrospectorTest {
  @TempDir
  lateinit var dir: Path

  private val serverUrl = System.getProperty("devtools.test.postgres", "jdbc:postgresql://127.0.0.1:55432/postgres?user=postgres")

  @Test
  fun `the general introspection reads the cluster's users, and a dropped user leaves`() {
    val connection = try { DriverManager.getConnection(serverUrl) } catch (e: Exception) { fail("No PostgreSQL server at $serverUrl: ${e.message}") }
    connection.use {
      fun execute(sql: String) = connection.createStatement().use { it.execute(sql) }
      execute("drop role if exists rs_test_reader")
      execute("create role rs_test_reader login createdb valid until 'infinity'")
      execute("alter role rs_test_reader set search_path = a, b")
      // the diagnostic monitor reads its registry key once, when introspection first asks it; other tests record with it on
      System.setProperty("database.diagnostic.monitor.enable", "true")
      PluginRegistry.application
      val project = PluginRegistry.projectManager.open(dir)
      val factory = DBIntrospector.Factory.forDbms(Dbms.REDSHIFT) ?: fail("No introspector factory registered for Redshift")
      val introspector = factory.createIntrospector(project.service<RegularIntrospectionContext>(), Dbms.REDSHIFT, ModelFactory.DEFAULT)
      val dataSource = LocalDataSource().apply { name = "rs"; dbms = Dbms.REDSHIFT }
      introspector.init(null, dataSource, null)
      introspector.attachToDB(object : DatabaseConnection {
        override fun getJdbcConnection() = connection
        override val dbms: Dbms get() = Dbms.REDSHIFT
        override val version: Version get() = Version.of(connection.metaData.databaseMajorVersion, connection.metaData.databaseMinorVersion)
        override val connectionPoint: DatabaseConnectionPoint = object : DatabaseConnectionPoint {
          override val dataSource: LocalDataSource get() = dataSource
        }
      })
      try {
        introspector.introspect(GeneralIntrospectionTask())
        val root = introspector.model.root as RedshiftModRoot
        val reader = root.users["rs_test_reader"] ?: fail("No user rs_test_reader among ${root.users.map { it.name }}")
        assertEquals(listOf(false, true, -1L), listOf(reader.superUser, reader.createDb, reader.connectionLimit))
        // infinity is no expiry; the settings come as one array text, "search_path=a, b" one element of it
        assertNull(reader.validUntil)
        assertEquals(listOf("search_path=a, b"), reader.config)
        assertTrue(root.users["postgres"]!!.superUser)
        assertTrue(introspector.getCurrentDatabase() == "postgres")

        execute("drop role rs_test_reader")
        introspector.introspect(GeneralIntrospectionTask())
        assertNull(root.users["rs_test_reader"])
      }
      finally {
        introspector.detachFromDB()
        execute("drop role if exists rs_test_reader")
      }
    }
  }
}
