package com.intellij.diagram;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of diagram content that the user can show or hide, with its name and icon.
 */
public class DiagramCategory {
  private final String myName;
  private final Icon myIcon;

  /**
   * The name is required; the icon may be null, and getIcon then returns null.
   */
  public DiagramCategory(@NotNull String name, Icon icon) {
    myName = name;
    myIcon = icon;
  }

  public @NotNull String getName() {
    return myName;
  }

  public Icon getIcon() {
    return myIcon;
  }
}
