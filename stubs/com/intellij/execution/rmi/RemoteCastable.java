// Stand-in for the platform's RMI interface of remote objects that name the local interface they stand for.
package com.intellij.execution.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCastable extends Remote {
  String getCastToClassName() throws RemoteException;
}
