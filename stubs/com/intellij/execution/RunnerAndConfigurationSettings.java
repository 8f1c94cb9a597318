// Stand-in for the platform's run configuration settings: a named run configuration that the run manager keeps.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
  String getName();

  RunConfiguration getConfiguration();
}
