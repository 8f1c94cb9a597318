/*
 * Starts RemoteJdbcServer in a child JVM, passing a driver class name as its argument. The test
 * reads the registry port and name the child prints, looks up the RemoteDriver over RMI on
 * loopback, and runs SQLite statements through it. runSqlite is shared by the class-path and
 * jdbc.classpath variants, and destroys the child in a finally block. assertFails covers bad
 * arguments by checking the exit code and standard error.
 */
package com.intellij.database.remote;

import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteStatement;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** The remote JDBC process as the IDE starts it: a child JVM with the SQLite driver, reached over RMI on loopback. */
class RemoteJdbcServerTest {
  /**
   * The test JVM's own class path, handed to the child so it can find the server and the driver.
   */
  private static final String CLASS_PATH = System.getProperty("java.class.path");

  private static Process start(String classPath, List<String> vmOptions, String... args) throws Exception {
    List<String> command = new ArrayList<>();
    // The child runs the java launcher from the running JVM's home.
    command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    command.addAll(vmOptions);
    // vmOptions go before -cp and the main class, so the JVM takes them; args come after and reach
    // the server's main.
    command.addAll(List.of("-cp", classPath, RemoteJdbcServer.class.getName()));
    command.addAll(Arrays.asList(args));
    return new ProcessBuilder(command).start();
  }

  private static RemoteDriver lookUp(Process process) throws Exception {
    BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    String line;
    // Output is skipped until a line starting with PORT_ID_PREFIX appears. If the stream ends
    // first, line stays null.
    while ((line = out.readLine()) != null && !line.startsWith(RemoteJdbcServerBase.PORT_ID_PREFIX)) {
    }
    assertNotNull(line, "the process printed no port");
    // The rest of the line is port/name; for example, 1099/x gives registry port 1099 and lookup
    // name x.
    String[] portId = line.substring(RemoteJdbcServerBase.PORT_ID_PREFIX.length()).split("/");
    return (RemoteDriver)LocateRegistry.getRegistry("127.0.0.1", Integer.parseInt(portId[0])).lookup(portId[1]);
  }

  /**
   * Reads every row of a query as a list of column values, with LOB data cut at 5, then closes the
   * statement.
   */
  private static List<List<Object>> query(RemoteConnection connection, String sql) throws Exception {
    RemoteStatement statement = connection.createStatement();
    RemoteResultSet rs = statement.executeQuery(sql);
    List<List<Object>> rows = new ArrayList<>();
    while (rs.next()) {
      rows.add(Arrays.asList(rs.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(false, 5))));
    }
    statement.close();
    return rows;
  }

  private static void runSqlite(Process process) throws Exception {
    try {
      // Each connection to an in-memory SQLite database gets its own database, so the table exists
      // only here.
      RemoteConnection connection = lookUp(process).connect("jdbc:sqlite::memory:", new Properties(), null);
      RemoteStatement statement = connection.createStatement();
      statement.execute("create table person(id integer, name text, born datetime)");
      statement.execute("insert into person values (1, 'ann', '2001-02-03 04:05:06'), (2, 'bob', null), (3, 'bobbie-joe', null)");

      // REGEXP is the function that SqliteShim registers; a long text comes as a LOB info cut at maxLobLength
      List<List<Object>> rows = query(connection, "select id, name from person where name regexp '^b' order by id");
      assertEquals(2, rows.size());
      assertEquals(List.of(2, "bob"), rows.get(0));
      // With the cut at 5, bob comes back whole, while bobbie-joe comes back as a ClobInfo holding
      // bobbi and its full length of 10.
      LobInfo.ClobInfo longName = (LobInfo.ClobInfo)rows.get(1).get(1);
      assertEquals("bobbi", longName.data);
      assertEquals(10, longName.length);

      // SqliteJdbcHelper reports datetime columns as TIMESTAMP and passes their values through as the driver reads them
      RemoteResultSet rs = statement.executeQuery("select born from person where id = 1");
      assertEquals(Types.TIMESTAMP, rs.getMetaData().getColumnType(1));
      assertTrue(rs.next());
      // A limit of 100 leaves the 19-character datetime text whole.
      assertEquals("2001-02-03 04:05:06", rs.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(false, 100))[0]);

      // a driver error reaches the client as a plain SQLException with the driver's text
      SQLException e = assertThrows(SQLException.class, () -> statement.executeQuery("select * from missing_table"));
      // The exact class is compared, so a subclass of SQLException would fail this check.
      assertEquals(SQLException.class, e.getClass());
      assertTrue(e.getMessage().contains("no such table"), e.getMessage());
    }
    finally {
      // Destroying the child here stops it even when an assertion failed; the wait for it to end
      // is bounded at ten seconds.
      process.destroy();
      process.waitFor(10, TimeUnit.SECONDS);
    }
  }

  @Test
  void servesTheDriverOnTheClassPath() throws Exception {
    // The driver class name is the only argument.
    runSqlite(start(CLASS_PATH, List.of(), "org.sqlite.JDBC"));
  }

  /** With isolation on, the driver and the shim's root come in jdbc.classpath (JdbcConsoleRunContext.tuneParams). */
  @Test
  void servesTheDriverOfJdbcClassPath() throws Exception {
    // The class path is split into the sqlite-jdbc entries and everything else. The child gets
    // only the rest on -cp, and the driver and the shim's root through jdbc.classpath.
    List<String> all = Arrays.asList(CLASS_PATH.split(File.pathSeparator));
    String driver = all.stream().filter(p -> p.contains("sqlite-jdbc")).collect(Collectors.joining(File.pathSeparator));
    String rest = all.stream().filter(p -> !p.contains("sqlite-jdbc")).collect(Collectors.joining(File.pathSeparator));
    // The shim's root is the directory or jar that SqliteShim was loaded from, taken from its code
    // source.
    String shimRoot = new File(com.intellij.database.remote.jdbc.SqliteShim.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    runSqlite(start(rest, List.of("-Djdbc.classpath=" + driver + File.pathSeparator + shimRoot), "org.sqlite.JDBC"));
  }

  @Test
  void endsWithTheErrorOfAMissingOrWrongDriverClass() throws Exception {
    // No argument, an unknown class, and a class that is not a driver each end the child with the
    // named exception.
    assertFails("java.lang.ArrayIndexOutOfBoundsException", start(CLASS_PATH, List.of()));
    assertFails("java.lang.ClassNotFoundException: org.example.NoDriver", start(CLASS_PATH, List.of(), "org.example.NoDriver"));
    assertFails("java.lang.ClassCastException", start(CLASS_PATH, List.of(), "java.lang.Object"));
  }

  /**
   * Waits up to 30 seconds for the child to exit on its own, then expects exit code 1 and the
   * error's text in standard error.
   */
  private static void assertFails(String error, Process process) throws Exception {
    assertTrue(process.waitFor(30, TimeUnit.SECONDS));
    String stderr = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(1, process.exitValue());
    assertTrue(stderr.contains(error), stderr);
  }
}
