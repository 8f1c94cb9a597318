// Stand-in for the platform's RMI remote-object base: exports children over RMI on loopback and keeps track of them
// (Java: it runs in the driver process, which has no Kotlin runtime).
package com.intellij.execution.rmi;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteObject implements Remote {
  /** True when the remote side runs in this JVM: nothing is exported. */
  public static boolean IN_PROCESS = Boolean.getBoolean("idea.rmi.in.process");

  /** Server sockets of exported objects listen on the loopback address only. */
  public static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

  private final WeakReference<RemoteObject> myWeakRef = new WeakReference<>(this);
  private final List<WeakReference<RemoteObject>> myChildren = new CopyOnWriteArrayList<>();

  public static Remote exportObject(Remote object) throws RemoteException {
    return UnicastRemoteObject.exportObject(object, 0, null, LOOPBACK);
  }

  public WeakReference<RemoteObject> getWeakRef() {
    return myWeakRef;
  }

  /** Exports the child (RMI then sends its stub in its place) and records it for {@link #unexportChildren()}. */
  public <T extends Remote> T export(T child) throws RemoteException {
    if (child == null || IN_PROCESS) return child;
    exportObject(child);
    if (child instanceof RemoteObject) myChildren.add(((RemoteObject)child).myWeakRef);
    return child;
  }

  public <T extends Remote> T export2(T child) throws RemoteException {
    return export(child);
  }

  public void unexportChildren() throws RemoteException {
    unexportChildren(myChildren);
    myChildren.clear();
  }

  public void unexportChildren(List<WeakReference<RemoteObject>> children) throws RemoteException {
    for (WeakReference<RemoteObject> ref : children) {
      RemoteObject child = ref.get();
      if (child == null) continue;
      child.unexportChildren();
      try {
        UnicastRemoteObject.unexportObject(child, true);
      }
      catch (NoSuchObjectException ignored) {
      }
    }
  }

  /** Exceptions of classes the other side may not have (driver classes) travel as a RuntimeException with the same text. */
  public Throwable wrapException(Throwable t) {
    if (t.getClass().getClassLoader() == null) return t;
    RuntimeException result = new RuntimeException(t.getClass().getName() + ": " + t.getMessage(),
                                                   t.getCause() == null ? null : wrapException(t.getCause()));
    result.setStackTrace(t.getStackTrace());
    return result;
  }
}
