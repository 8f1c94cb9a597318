// Stand-in for the platform's command lines for run targets: here every target is this machine, so a command line is
// its executable, parameters and working folder as they are.
package com.intellij.execution.target;

import com.intellij.execution.configurations.GeneralCommandLine;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TargetedCommandLineBuilder {
  private @Nullable String exePath;
  private final List<String> parameters = new ArrayList<>();
  private @Nullable String workingDirectory;
  private final Map<String, String> environment = new LinkedHashMap<>();
  private Charset charset = Charset.defaultCharset();

  public @Nullable String getExePath() { return exePath; }

  public void setExePath(@Nullable String exePath) { this.exePath = exePath; }

  public @NotNull List<String> getParameters() { return parameters; }

  public void addParameter(@NotNull String parameter) { parameters.add(parameter); }

  public void addParameters(@NotNull List<String> parameters) { this.parameters.addAll(parameters); }

  public void addParameters(@NotNull String... parameters) { this.parameters.addAll(Arrays.asList(parameters)); }

  public @Nullable String getWorkingDirectory() { return workingDirectory; }

  public void setWorkingDirectory(@Nullable String workingDirectory) { this.workingDirectory = workingDirectory; }

  public @NotNull Map<String, String> getEnvironment() { return environment; }

  /** The charset of the process's input and output. */
  public @NotNull Charset getCharset() { return charset; }

  public void setCharset(@NotNull Charset charset) { this.charset = charset; }

  /** The command line to start on this machine. */
  public @NotNull GeneralCommandLine toCommandLine() {
    List<String> command = new ArrayList<>();
    if (exePath != null) command.add(exePath);
    command.addAll(parameters);
    return new GeneralCommandLine(command.toArray(new String[0])).withWorkDirectory(workingDirectory).withEnvironment(environment)
      .withCharset(charset);
  }
}
