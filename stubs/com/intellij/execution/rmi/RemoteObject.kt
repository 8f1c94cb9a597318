// Stand-in for the platform's RMI remote-object base: exports children over RMI on loopback and keeps track of them.
package com.intellij.execution.rmi

import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.ServerSocket
import java.rmi.NoSuchObjectException
import java.rmi.Remote
import java.rmi.RemoteException
import java.rmi.server.RMIServerSocketFactory
import java.rmi.server.UnicastRemoteObject
import java.util.concurrent.CopyOnWriteArrayList

open class RemoteObject : Remote {
  private val myWeakRef = WeakReference(this)
  private val myChildren = CopyOnWriteArrayList<WeakReference<RemoteObject>>()

  fun getWeakRef(): WeakReference<RemoteObject> = myWeakRef

  /** Exports the child (RMI then sends its stub in its place) and records it for [unexportChildren]. */
  @Throws(RemoteException::class)
  open fun <T : Remote?> export(child: T): T {
    if (child == null || IN_PROCESS) return child
    exportObject(child)
    if (child is RemoteObject) myChildren.add(child.myWeakRef)
    return child
  }

  @Throws(RemoteException::class)
  open fun <T : Remote?> export2(child: T): T = export(child)

  @Throws(RemoteException::class)
  open fun unexportChildren() {
    unexportChildren(myChildren)
    myChildren.clear()
  }

  fun unexportChildren(children: List<WeakReference<RemoteObject>>) {
    for (ref in children) {
      val child = ref.get() ?: continue
      child.unexportChildren()
      try {
        UnicastRemoteObject.unexportObject(child, true)
      }
      catch (ignored: NoSuchObjectException) {
      }
    }
  }

  /** Exceptions of classes the other side may not have (driver classes) travel as a RuntimeException with the same text. */
  open fun wrapException(t: Throwable): Throwable {
    if (t.javaClass.classLoader == null) return t
    val result = RuntimeException(t.javaClass.name + ": " + t.message, t.cause?.let { wrapException(it) })
    result.stackTrace = t.stackTrace
    return result
  }

  companion object {
    /** True when the remote side runs in this JVM: nothing is exported. */
    @JvmField
    var IN_PROCESS: Boolean = java.lang.Boolean.getBoolean("idea.rmi.in.process")

    /** Server sockets of exported objects listen on the loopback address only. */
    @JvmField
    val LOOPBACK: RMIServerSocketFactory = RMIServerSocketFactory { port -> ServerSocket(port, 0, InetAddress.getLoopbackAddress()) }

    @JvmStatic
    @Throws(RemoteException::class)
    fun exportObject(obj: Remote): Remote = UnicastRemoteObject.exportObject(obj, 0, null, LOOPBACK)
  }
}
