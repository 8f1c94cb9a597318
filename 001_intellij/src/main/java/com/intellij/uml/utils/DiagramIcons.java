/*
 * Loads the diagram's icons once, when the class initializes, through this class's loader, passing
 * each path's hash code along with the path.
 */
package com.intellij.uml.utils;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class DiagramIcons {
  public static final @NotNull Icon DEPENDENCY_ICON = load("icons/diagram/dependency.svg");
  public static final @NotNull Icon PROPERTY = load("icons/diagram/property.svg");

  private static @NotNull Icon load(@NotNull String path) {
    return IconManager.getInstance().loadRasterizedIcon(path, DiagramIcons.class.getClassLoader(), path.hashCode(), 0);
  }
}
