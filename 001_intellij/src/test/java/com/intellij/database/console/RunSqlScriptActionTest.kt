package com.intellij.database.console

import com.intellij.database.writeDataSource
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.remote.jdbc.RemoteResultSet
import com.intellij.database.util.ErrorHandler
import com.intellij.idea.Main
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import java.sql.DriverManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The launcher runs a script file against the project's H2 data source through the driver process. */
class RunSqlScriptActionTest {
  /**
   * JUnit injects a fresh temporary directory for each test method.
   */
  @TempDir
  lateinit var dir: Path

  @Test
  fun runsStatementsOneByOneAndDmlInBatches() {
    writeDataSource(dir, "local h2", "H2", "org.h2.Driver", "jdbc:h2:mem:run", "h2-")
    // The script has 11 statements. The semicolon inside 'bob; junior' is part of a string literal
    // and must not split it, or the count would be 12.
    val script = Files.writeString(dir.resolve("people.sql"), """
      create table person(id int primary key, name varchar(20));
      insert into person values (1, 'ann');
      insert into person values (2, 'bob; junior');
      update person set name = 'bobby' where id = 2;
      select count(*) from person;
      insert into person values (1, 'dup');
      delete from person where id = 2;
      select 1;
      insert into person values (3, 'cy');
      update person set name = 'x' where id = {3;
      insert into person values (4, 'dee');
      """.trimIndent())

    val project = Main.openProject(dir)
    val out = ByteArrayOutputStream()
    val stdout = System.out
    // The launcher reports to standard output. It is captured for the assertions and restored in
    // finally.
    System.setOut(PrintStream(out, true))
    try {
      Main.performAction(project, "RunSqlScript", script.toString())
    }
    finally {
      System.setOut(stdout)
    }
    val printed = out.toString()
    // The captured text is echoed so it still shows in the test log.
    print(printed)

    // create and selects run alone, the runs of DML as batches: the second batch fails on the duplicate key and counts
    // as failed as a whole; the driver refuses to queue the update with a broken escape, so the insert before it goes
    // as a batch and the update and the rest of the run go one by one
    assertTrue("Using batch mode (1,000 insert/update/delete statements max)" in printed, printed)
    // The first DML run (two inserts and one update) affects 3 rows.
    assertTrue("3 row(s) affected" in printed, printed)
    // 3 failed: the duplicate insert and the delete of the failed batch, plus the update with the
    // broken escape.
    assertTrue("Summary: 11 of 11 statements executed, 3 failed in" in printed, printed)

    val dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().single()
    // The table is read back through the driver process of the same data source.
    val names = DatabaseSessionManager.getFacade(project, dataSource, null, null, true, ErrorHandler(), DGDepartment.DATA_IMPORT).runSync { info ->
      val rs = info.remoteConnection.createStatement().executeQuery("select name from person order by id")
      generateSequence { if (rs.next()) rs.getCurrentRow(RemoteResultSet.DataRetrievingOptions(false, 100))[0] else null }.toList()
    }
    assertEquals(listOf("ann", "cy", "dee"), names)
    // Removing the data source lets go of its sessions after the check.
    DatabaseSessionManager.dataSourceRemoved(project, dataSource)
  }

  @Test
  fun aDriverThatCannotBeLoadedIsReported() {
    val project = Main.openProject(dir)
    // The driver class is on no class path and no driver jar is set, so the driver process cannot
    // start.
    val dataSource = LocalDataSource().apply { name = "no driver"; dbms = Dbms.H2; driverClass = "org.example.NoSuchDriver"; url = "jdbc:none" }
    DataSourceStorage.getProjectStorage(project).addDataSource(dataSource)
    val script = Files.writeString(dir.resolve("one.sql"), "select 1;")
    val out = ByteArrayOutputStream()
    val stdout = System.out
    System.setOut(PrintStream(out, true))
    try {
      Main.performAction(project, "RunSqlScript", script.toString())
    }
    finally {
      System.setOut(stdout)
    }
    // the driver process ends with the class it could not load, and nothing runs
    val printed = out.toString()
    assertTrue("The driver process ended: Exception in thread \"main\" java.lang.ClassNotFoundException: org.example.NoSuchDriver" in printed, printed)
    assertTrue("select 1" !in printed && "Summary" !in printed, printed)
    DatabaseSessionManager.dataSourceRemoved(project, dataSource)
  }

  @Test
  fun theDriverProcessEndsWithTheLaunchersRun() {
    // Forward slashes keep the H2 file URL the same on every platform.
    val db = dir.resolve("db").toString().replace('\\', '/')
    writeDataSource(dir, "file h2", "H2", "org.h2.Driver", "jdbc:h2:file:$db", "h2-")
    val script = Files.writeString(dir.resolve("one.sql"), "create table t(id int);\ninsert into t values (1);")
    val output = dir.resolve("launcher.txt").toFile()
    // The launcher runs in its own JVM so that its exit, and what it leaves running, can be
    // watched. Its output and errors go to launcher.txt for the failure messages.
    val launcher = ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                                  Main::class.java.name, dir.toString(), "RunSqlScript", script.toString()).redirectErrorStream(true).redirectOutput(output).start()
    val drivers = HashSet<ProcessHandle>()
    // The children can only be listed while the launcher lives, so they are collected on every
    // pass of the loop.
    while (launcher.isAlive) {
      launcher.children().forEach { drivers += it }
      Thread.sleep(10)
    }
    assertEquals(0, launcher.exitValue(), output.readText())
    // the driver process is gone with the launcher, leaving the database file free
    assertTrue(drivers.isNotEmpty() && drivers.none { it.isAlive }, output.readText())
    // A count of 1 shows the insert reached the file before the driver process ended.
    DriverManager.getConnection("jdbc:h2:file:$db").use { c ->
      c.createStatement().executeQuery("select count(*) from t").use { rs -> rs.next(); assertEquals(1, rs.getInt(1)) }
    }
  }
}
