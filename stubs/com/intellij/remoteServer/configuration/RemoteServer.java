// Stand-in for the platform's remote-servers framework: a named server (here, a Docker connection) of a kind, with its configuration.
package com.intellij.remoteServer.configuration;

import com.intellij.remoteServer.ServerType;

public interface RemoteServer<C> {
  String getName();

  ServerType<C> getType();

  C getConfiguration();
}
