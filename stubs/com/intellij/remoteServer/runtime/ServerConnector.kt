// Stand-in for the platform's remote-servers framework: what connects a server, and the connected server's runtime, which deploys.
package com.intellij.remoteServer.runtime

import com.intellij.openapi.Disposable
import com.intellij.remoteServer.runtime.deployment.DeploymentTask

fun interface ServerConnector {
  suspend fun connect(): ServerRuntimeInstance<*>
}

/** A connected server; disposing it closes the connection. */
interface ServerRuntimeInstance<D : Any> : Disposable {
  /** Starts the deployment [task] asks for; what it gives stands for the deployment. */
  suspend fun deploy(task: DeploymentTask<D>): Any

  fun disconnect()
}
