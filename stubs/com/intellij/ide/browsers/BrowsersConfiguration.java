// Stand-in for the platform's web browsers settings: each browser family with the path of its executable, by default
// its usual command name (as found on the PATH).
package com.intellij.ide.browsers;

import java.util.EnumMap;
import java.util.Map;

public final class BrowsersConfiguration {
  private static final BrowsersConfiguration INSTANCE = new BrowsersConfiguration();
  private final Map<BrowserFamily, WebBrowserSettings> mySettings = new EnumMap<>(BrowserFamily.class);

  public enum BrowserFamily {
    CHROME("Chrome", "google-chrome"), FIREFOX("Firefox", "firefox"), SAFARI("Safari", "safari"), OPERA("Opera", "opera");

    private final String myName;
    private final String myExecutable;

    BrowserFamily(String name, String executable) {
      myName = name;
      myExecutable = executable;
    }

    public String getName() {
      return myName;
    }
  }

  public static BrowsersConfiguration getInstance() {
    return INSTANCE;
  }

  public synchronized WebBrowserSettings getBrowserSettings(BrowserFamily family) {
    return mySettings.computeIfAbsent(family, f -> new WebBrowserSettings(f.myExecutable));
  }
}
