package com.intellij.database.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The launch of a console's driver process: a Java process whose main class, class path and options a run context gives. */
public class ConsoleRunConfiguration {
  public interface RunContext {
    ExtensionPointName<ConsoleRunContextParametersTuner> PARAMETERS_TUNERS =
      new ExtensionPointName<>("com.intellij.database.consoleRunContextParametersTuner");

    String getMainClassName();

    void collectClassPath(PathsList cp);

    @Nullable
    Sdk getSdk();

    void tuneParams(@NotNull Project project, @NotNull SimpleJavaParameters params) throws ExecutionException;
  }
}
