// Stand-in for the remote-servers framework's deployment logs: where a deployment writes what it does.
package com.intellij.remoteServer.runtime.deployment

interface DeploymentLogManager
