/*
 * Starts a remote JDBC server: main sets the SSL entity reader and the thread's context class
 * loader, then loads the driver named by the first argument, wraps it, and passes it to the base
 * server start after setting a security property and preparing the desktop actions handler.
 */
package com.intellij.database.remote;

import com.intellij.database.remote.jdbc.impl.JdbcClassLoader;
import com.intellij.database.remote.jdbc.impl.ReflectionHelper;
import com.intellij.database.remote.jdbc.impl.RemoteDriverImpl;
import com.intellij.database.remote.toolkit.RemoteDesktopActionsHandlerImpl;
import com.intellij.database.remote.util.BCSslEntityReader;
import com.intellij.execution.rmi.ssl.SslEntityReader;

import java.rmi.Remote;
import java.sql.Driver;

import org.jetbrains.annotations.NotNull;

public class RemoteJdbcServer extends RemoteJdbcServerBase {
  public static void main(final String[] args) throws Exception {
    // use our own BC-based ssl entity reader
    SslEntityReader.setInstance(new BCSslEntityReader());

    // Set before entryPoint so that loading and starting the driver run with this loader in place.
    Thread.currentThread().setContextClassLoader(JdbcClassLoader.createAppAndJdbcClassLoader());

    start(entryPoint(args));
  }

  protected static void start(Remote driver) throws Exception {
    // With "false", JAAS/GSS-API may obtain credentials itself instead of only from the current
    // Subject.
    System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
    RemoteDesktopActionsHandlerImpl.prepareHandler();
    RemoteJdbcServerBase.start(driver);
  }

  @NotNull
  public static RemoteDriverImpl entryPoint(String[] args) throws Exception {
    // args[0] must name a Driver class with a no-arg constructor; empty args fail with
    // ArrayIndexOutOfBoundsException, and a non-Driver class with ClassCastException.
    return RemoteDriverImpl.wrap((Driver) ReflectionHelper.classForName(args[0], JdbcClassLoader.getInstance()).newInstance());
  }
}
