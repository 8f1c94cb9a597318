/*
 * Starts a console's driver as a separate Java process and connects to it over RMI. The run
 * context tunes the parameters and supplies the class path and main class. startDriver builds a
 * java command from the current JDK, reads the process output until the port line, then looks the
 * driver up in the RMI registry on 127.0.0.1. The started process is kept in myProcess. stop, the
 * failure paths and a shutdown hook end it. startDriver and stop are synchronized on this object.
 */
package com.intellij.database.run;

import com.intellij.database.remote.RemoteJdbcServerBase;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The launch of a console's driver process: a Java process whose main class, class path and options a run context gives. */
public class ConsoleRunConfiguration {
  /**
   * startDriver calls tuneParams first, then collectClassPath and getMainClassName.
   */
  public interface RunContext {
    /**
     * Extension point under which ConsoleRunContextParametersTuner implementations are registered.
     */
    ExtensionPointName<ConsoleRunContextParametersTuner> PARAMETERS_TUNERS =
      new ExtensionPointName<>("com.intellij.database.consoleRunContextParametersTuner");

    String getMainClassName();

    void collectClassPath(PathsList cp);

    @Nullable
    Sdk getSdk();

    void tuneParams(@NotNull Project project, @NotNull SimpleJavaParameters params) throws ExecutionException;
  }

  private static final Logger LOG = Logger.getInstance(ConsoleRunConfiguration.class);

  private final Project myProject;
  private final RunContext myContext;
  private Process myProcess;

  public ConsoleRunConfiguration(@NotNull Project project, @NotNull RunContext context) {
    myProject = project;
    myContext = context;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull RunContext getRunContext() {
    return myContext;
  }

  /** Starts the process with the JDK this one runs on and looks up the driver it publishes on loopback. */
  public synchronized @NotNull RemoteDriver startDriver() throws ExecutionException {
    SimpleJavaParameters params = new SimpleJavaParameters();
    myContext.tuneParams(myProject, params);
    PathsList cp = new PathsList();
    myContext.collectClassPath(cp);
    // The command is built in this order: the java binary, the VM options, -cp with the class
    // path, the main class, then the program arguments. Anything placed after the main class
    // reaches the program rather than the JVM.
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath()));
    command.addAll(params.getVMParametersList().getParameters());
    command.addAll(List.of("-cp", cp.getPathsString(), myContext.getMainClassName()));
    command.addAll(params.getProgramParametersList().getParameters());
    // stderr is merged into stdout so that a single reader sees both the port line and any error
    // text printed before it.
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    if (params.getWorkingDirectory() != null) builder.directory(new File(params.getWorkingDirectory()));
    builder.environment().putAll(params.getEnv());
    StringBuilder output = new StringBuilder();
    try {
      Process process = builder.start();
      myProcess = process;
      // The hook captures the local process rather than the field, because stop can clear the
      // field.
      Runtime.getRuntime().addShutdownHook(new Thread(() -> end(process)));
      BufferedReader out = new BufferedReader(new InputStreamReader(myProcess.getInputStream(), StandardCharsets.UTF_8));
      String line;
      // Lines before the port line are collected so that a process that exits early can report
      // what it printed.
      while ((line = out.readLine()) != null && !line.startsWith(RemoteJdbcServerBase.PORT_ID_PREFIX)) {
        output.append(line).append('\n');
      }
      if (line == null) throw new ExecutionException("The driver process ended: " + output.toString().trim());
      // The remaining output is read on its own thread, so the child is not held up by an unread
      // pipe.
      drain(out);
      // For example, a line made of the prefix followed by "1099/driver" splits into ["1099",
      // "driver"], and the driver is then looked up as "driver" in the registry on port 1099.
      String[] portId = line.substring(RemoteJdbcServerBase.PORT_ID_PREFIX.length()).split("/");
      return (RemoteDriver)LocateRegistry.getRegistry("127.0.0.1", Integer.parseInt(portId[0])).lookup(portId[1]);
    }
    catch (ExecutionException e) {
      // The started process is ended on either failure path.
      stop();
      throw e;
    }
    catch (Exception e) {
      stop();
      throw new ExecutionException("Cannot start the driver process: " + e.getMessage(), e);
    }
  }

  public synchronized void stop() {
    if (myProcess != null) end(myProcess);
    // The field is cleared even when no process was set, so calling stop twice does nothing more.
    myProcess = null;
  }

  /** Ends the process and waits until it is gone: a driver holds its files (an H2 database) until then. */
  private static void end(@NotNull Process process) {
    process.destroy();
    try {
      process.waitFor();
    }
    catch (InterruptedException e) {
      // The interrupt flag is restored so callers can still see the interruption.
      Thread.currentThread().interrupt();
    }
  }

  /** The rest of the process's output (a driver's log on its console) goes to the IDE's log. */
  private static void drain(BufferedReader out) {
    Thread thread = new Thread(() -> {
      try {
        String line;
        while ((line = out.readLine()) != null) LOG.info(line);
      }
      catch (Exception ignored) {
      }
    }, "driver process output");
    // Daemon, so this reader thread does not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
  }
}
