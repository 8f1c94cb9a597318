/*
 * An application-level service, obtained through getInstance, that holds at most one Firefox
 * connection. closeConnection disconnects and clears that connection under the instance lock.
 */
package com.intellij.firefoxConnector.reloading;

import com.intellij.firefoxConnector.commands.FirefoxConnection;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

import org.jetbrains.annotations.Nullable;

/** Holds the connection to Firefox that reloads pages; a debugger's connection replaces it. */
@Service
public final class FirefoxReloadingService {
  /**
   * Accessed under the instance lock through the synchronized method.
   */
  @Nullable private FirefoxConnection myConnection;

  public static FirefoxReloadingService getInstance() {
    return ApplicationManager.getApplication().getService(FirefoxReloadingService.class);
  }

  public synchronized void closeConnection() {
    if (myConnection != null) {
      myConnection.disconnect();
      // Cleared after disconnecting, so a second call finds null and does nothing.
      myConnection = null;
    }
  }
}
