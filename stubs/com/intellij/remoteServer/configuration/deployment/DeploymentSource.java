// Stand-in for the remote-servers framework's deployment sources: what a run configuration deploys, and its kind.
package com.intellij.remoteServer.configuration.deployment;

public interface DeploymentSource {
  String getPresentableName();

  DeploymentSourceType<?> getType();
}
