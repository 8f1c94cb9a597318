/*
 * Launches the driver process by hand from what JdbcConsoleRunContext writes into java parameters
 * and a class path, then talks to it over RMI. sqlite() builds a data source whose only driver jar
 * is the sqlite-jdbc jar from the test class path, with class path isolation switched on. The
 * first test joins java, the VM options, the class path, the main class and the program arguments
 * into one command. It waits for the port line, looks up the driver in the RMI registry and runs a
 * query. The second test expects a clear error when no driver class is set.
 */
package com.intellij.database.console;

import com.intellij.database.dataSource.IsolateClassPathOptionProvider;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.remote.RemoteJdbcServerBase;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.idea.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathsList;
import com.intellij.util.ui.classpath.SingleRootClasspathElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** The driver process launched as the run context describes it: class path, VM options and the driver class argument. */
class JdbcConsoleRunContextTest {
  @TempDir Path dir;

  private static LocalDataSource sqlite() {
    String jar = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
      .filter(p -> p.contains("sqlite-jdbc")).findFirst().orElseThrow();
    LocalDataSource ds = new LocalDataSource();
    ds.setName("local sqlite");
    ds.setDriverClass("org.sqlite.JDBC");
    ds.setClasspathElements(List.of(new SingleRootClasspathElement("file://" + jar)));
    ds.setAdditionalProperty(IsolateClassPathOptionProvider.KEY, "true");
    return ds;
  }

  @Test
  void launchesTheIsolatedDriverProcess() throws Exception {
    Project project = PluginRegistry.INSTANCE.getProjectManager().open(dir);
    JdbcConsoleRunContext context = new JdbcConsoleRunContext(sqlite());
    SimpleJavaParameters params = new SimpleJavaParameters();
    context.tuneParams(project, params);
    PathsList cp = new PathsList();
    context.collectClassPath(cp);
    assertTrue(cp.getPathList().stream().noneMatch(p -> p.contains("sqlite-jdbc")), "isolated driver jars stay off the class path");

    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath()));
    command.addAll(params.getVMParametersList().getParameters());
    command.addAll(List.of("-cp", cp.getPathsString(), context.getMainClassName()));
    command.addAll(params.getProgramParametersList().getParameters());
    Process process = new ProcessBuilder(command).directory(new File(params.getWorkingDirectory())).start();
    try {
      BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      // Lines are skipped until one starts with the port prefix; line ends up null if the process
      // stops first, which the next assertion reports.
      while ((line = out.readLine()) != null && !line.startsWith(RemoteJdbcServerBase.PORT_ID_PREFIX)) {
      }
      assertNotNull(line, "the process printed no port");
      // The rest of the line splits at the slash into the registry port and the bound name; for
      // example, a suffix of 1099/driver gives port 1099 and the name driver.
      String[] portId = line.substring(RemoteJdbcServerBase.PORT_ID_PREFIX.length()).split("/");
      RemoteDriver driver = (RemoteDriver)LocateRegistry.getRegistry("127.0.0.1", Integer.parseInt(portId[0])).lookup(portId[1]);
      // a relative database file lands in the working folder, the project's folder
      RemoteConnection connection = driver.connect("jdbc:sqlite:test.db", new Properties(), null);
      RemoteResultSet rs = connection.createStatement().executeQuery("select 'x' regexp 'x', 40 + 2");
      assertTrue(rs.next());
      // Both columns come back as integers: the regexp match as 1 and the sum as 42.
      assertEquals(List.of(1, 42), Arrays.asList(rs.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(false, -1))));
      assertTrue(dir.resolve("test.db").toFile().isFile());
    }
    finally {
      // The process is destroyed even after a failed assertion, with a bounded wait for it to
      // exit.
      process.destroy();
      process.waitFor(10, TimeUnit.SECONDS);
    }
  }

  @Test
  void refusesADataSourceWithoutDriverClass() {
    LocalDataSource ds = sqlite();
    // An empty driver class must make tuneParams throw an ExecutionException that names the data
    // source.
    ds.setDriverClass("");
    Project project = PluginRegistry.INSTANCE.getProjectManager().open(dir);
    ExecutionException e = assertThrows(ExecutionException.class,
                                        () -> new JdbcConsoleRunContext(ds).tuneParams(project, new SimpleJavaParameters()));
    assertEquals("No driver class is set for data source 'local sqlite'", e.getMessage());
  }
}
