// Stand-in for the remote-servers framework's run configuration extensions (registered under
// com.intellij.remoteServer.deploymentConfiguration.extension; the framework's settings editor, which shows them, is not here): a
// tab of a deployment configuration's settings, where it applies.
package com.intellij.remoteServer.impl.configuration.deployment;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.openapi.options.SettingsEditor;

public abstract class DeployToServerRunConfigurationExtension {
  protected abstract String getEditorTitle();

  protected abstract boolean isApplicableFor(DeployToServerRunConfiguration configuration);

  protected abstract boolean isEnabledFor(DeployToServerRunConfiguration applicableConfiguration, RunnerSettings runnerSettings);

  protected abstract SettingsEditor<DeployToServerRunConfiguration> createEditor(DeployToServerRunConfiguration configuration);

  protected abstract void patchCommandLine(DeployToServerRunConfiguration configuration, RunnerSettings runnerSettings,
                                           GeneralCommandLine cmdLine, String runnerId) throws ExecutionException;
}
