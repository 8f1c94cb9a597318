// Stand-in for the Firefox connector's side in the browser (a device here): its debugger extension, which answers on
// the connection's port, is not shipped and counts as installed; Firefox is started from the configured path.
package com.intellij.firefoxConnector.configuration;

import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;

public final class FirefoxExtensionUtil {
  private static final Logger LOG = Logger.getInstance(FirefoxExtensionUtil.class);

  private FirefoxExtensionUtil() {
  }

  public static boolean ensureFirefoxExtensionInstalled() {
    return true;
  }

  public static void launchFirefox() {
    final String path = BrowsersConfiguration.getInstance().getBrowserSettings(BrowsersConfiguration.BrowserFamily.FIREFOX).getPath();
    try {
      new ProcessBuilder(path).start();
    }
    catch (IOException e) {
      LOG.info("Cannot start Firefox (" + path + "): " + e.getMessage());
    }
  }
}
