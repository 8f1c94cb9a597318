/*
 * Loads the two JavaScript debug-configuration icons once, when the class initializes, through the
 * IDE icon manager. Each icon pairs a classic path with an alternate path under icons/expui and
 * carries a fixed cache key; the flags are always zero.
 */
package com.intellij.javascript.debugger;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JavaScriptDebuggerIcons {
  public static final @NotNull Icon JavaScript_debug_configuration;
  public static final @NotNull Icon JavaScript_remote_debug_configuration;

  private static @NotNull Icon load(@NotNull String path, @NotNull String expUIPath, int cacheKey, int flags) {
    // The paths are resolved with this class's own class loader, so the SVG files must be
    // resources visible to it.
    Icon icon = IconManager.getInstance().loadRasterizedIcon(path, expUIPath, JavaScriptDebuggerIcons.class.getClassLoader(), cacheKey, flags);
    return icon;
  }

  static {
    JavaScript_debug_configuration = load("icons/JavaScript_debug_configuration.svg", "icons/expui/javaScriptDebugConfiguration.svg", -1747941960, 0);
    JavaScript_remote_debug_configuration = load("icons/JavaScript_remote_debug_configuration.svg", "icons/expui/javaScriptRemote.svg", -559590632, 0);
  }
}
