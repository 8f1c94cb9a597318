// Stand-in for the remote-servers framework's run configuration: deploys a source, with its deployment settings, to a configured
// server of a kind; running it connects the server (through the remote-servers manager) and hands its runtime the deployment.
package com.intellij.remoteServer.impl.configuration.deployment;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

public class DeployToServerRunConfiguration<S, D> implements RunConfiguration {
  private final Project myProject;
  private final String myName;
  private final ServerType<S> myServerType;
  private String myServerName;
  private DeploymentSource myDeploymentSource;
  private D myDeploymentConfiguration;

  public DeployToServerRunConfiguration(Project project, String name, ServerType<S> serverType) {
    myProject = project;
    myName = name;
    myServerType = serverType;
  }

  @Override
  public Project getProject() { return myProject; }

  @Override
  public String getName() { return myName; }

  public ServerType<S> getServerType() { return myServerType; }

  public String getServerName() { return myServerName; }

  public void setServerName(String serverName) { myServerName = serverName; }

  public DeploymentSource getDeploymentSource() { return myDeploymentSource; }

  public void setDeploymentSource(DeploymentSource source) { myDeploymentSource = source; }

  public D getDeploymentConfiguration() { return myDeploymentConfiguration; }

  public void setDeploymentConfiguration(D configuration) { myDeploymentConfiguration = configuration; }

  /** Deploys in the project's coroutines once started; a debug executor makes a debug deployment. */
  @Override
  public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
    return (e, runner) -> {
      DeployToServerStateKt.deploy(this, DefaultDebugExecutor.EXECUTOR_ID.equals(e.getId()), environment);
      return null;
    };
  }
}
