package com.intellij.database.remote;

import com.intellij.execution.rmi.RemoteObject;

import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Publishes the remote driver over RMI on the loopback address: an RMI registry on a free port binds the driver
 * under a fresh name, and the line {@code Port/ID: <port>/<name>} on stdout tells the IDE where to look it up.
 * The process then serves calls until it is ended.
 */
public class RemoteJdbcServerBase {
  public static final String PORT_ID_PREFIX = "Port/ID: ";
  // RMI holds an exported object weakly until a client leases it: the served driver is held here for the process's life
  private static Remote ourDriver;

  protected static void start(@NotNull Remote driver) throws Exception {
    // Set only when absent, so a hostname given on the command line wins. It must be set before
    // export, because stubs carry it.
    if (System.getProperty("java.rmi.server.hostname") == null) {
      System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    }
    ourDriver = driver;
    Remote stub = RemoteObject.exportObject(driver);
    int port;
    // Port 0 lets the system pick a free loopback port. The probe is closed so the registry can
    // bind that port.
    try (ServerSocket probe = new ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress())) {
      port = probe.getLocalPort();
    }
    Registry registry = LocateRegistry.createRegistry(port, null, RemoteObject.LOOPBACK);
    String id = "RemoteJdbcServer-" + UUID.randomUUID();
    registry.bind(id, stub);
    // The IDE reads this line from stdout. The flush keeps it from sitting in a buffer while the
    // process waits for calls.
    System.out.println(PORT_ID_PREFIX + port + "/" + id);
    System.out.flush();
  }
}
