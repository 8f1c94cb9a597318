/*
 * Tracks the URL of the page Firefox last reported by registering a location-change handler on the
 * debug process's browser connection in the constructor. The handler overwrites a single field,
 * and getCurrentLocation reads it, returning null until the first report arrives.
 */
package com.intellij.firefoxConnector.debugger;

import com.intellij.firefoxConnector.commands.responses.FirefoxResponseHandler;
import com.intellij.firefoxConnector.commands.responses.LocationChangedResponse;
import com.intellij.openapi.vfs.impl.http.RemoteContentProvider;

import org.jetbrains.annotations.Nullable;

/** The pages Firefox shows, as remote content of the IDE: the page it moved to last. */
public class FirefoxContentProvider extends RemoteContentProvider {
  /**
   * Volatile, so a read on any thread sees the handler's latest write.
   */
  @Nullable private volatile String myCurrentLocation;

  public FirefoxContentProvider(final FirefoxDebugProcess debugProcess) {
    debugProcess.getBrowserConnection().registerHandler(LocationChangedResponse.class, new FirefoxResponseHandler<LocationChangedResponse>() {
      public void processResponse(final LocationChangedResponse response) {
        myCurrentLocation = response.getUrl();
      }
    });
  }

  @Nullable
  public String getCurrentLocation() {
    return myCurrentLocation;
  }
}
