// Stand-in for the remote-servers agent's logging handler: where the output of a deployed application goes, until it ends.
package com.intellij.remoteServer.agent.util

interface CloudAgentLoggingHandler {
  /** Text the application wrote. */
  fun print(text: String)

  /** The application's output ended. */
  fun close()
}
