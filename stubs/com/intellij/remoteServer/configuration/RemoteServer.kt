// Stand-in for the platform's remote-servers framework: a named server (here, a Docker connection) with its configuration.
package com.intellij.remoteServer.configuration

interface RemoteServer<C> {
  val name: String
  val configuration: C
}
