package com.intellij.database.run;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** Changes the parameters of a data source's driver process after the run context set them. */
public interface ConsoleRunContextParametersTuner {
  /**
   * Implementations are those registered under RunContext.PARAMETERS_TUNERS.
   */
  void tuneParams(@NotNull Project project, @NotNull LocalDataSource dataSource, @NotNull SimpleJavaParameters params);
}
