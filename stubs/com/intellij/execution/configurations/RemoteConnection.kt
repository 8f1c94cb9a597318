// Stand-in for the platform's remote debug connection: where a debugger and a JVM meet, and the JVM's JDWP agent option for it.
package com.intellij.execution.configurations

class RemoteConnection(val isUseSockets: Boolean, val debuggerHostName: String, val debuggerAddress: String, val isServerMode: Boolean) {
  /** The option that starts the JVM's debug agent: listening at the address, unless the debugger listens (server mode). */
  val launchCommandLine: String
    get() = "-agentlib:jdwp=transport=${if (isUseSockets) "dt_socket" else "dt_shmem"},server=${if (isServerMode) "n" else "y"}," +
            "suspend=n,address=${if (isServerMode && debuggerHostName.isNotEmpty()) "$debuggerHostName:" else ""}$debuggerAddress"
}
