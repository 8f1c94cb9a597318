package com.intellij.lang.javascript.linter;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A JavaScript linter as the linter detection sees it: how to tell that a project uses it, and how to turn it on. */
public abstract class JSLinterDescriptor {
  /**
   * Descriptors are registered under this extension point name.
   */
  public static final ExtensionPointName<JSLinterDescriptor> EP_NAME = ExtensionPointName.create("JavaScript.linter.descriptor");

  public abstract @NotNull String getDisplayName();

  /** The npm package of the linter, null when it has none. */
  public abstract @Nullable String packageName();

  /** The top-level package.json property that configures the linter, null when there is none. */
  public abstract @Nullable String packageJsonSectionName();

  /** The linter can be set up for several package.json roots at once. */
  public boolean supportsMultipleRoots() {
    // False: the linter is set up for one package.json root at a time.
    return false;
  }

  /**
   * Whether the project holds the linter's own configuration files.
   */
  public abstract boolean hasConfigFiles(@NotNull Project project);

  /** Turns the linter on for the package.json files it was found in; false when it declines. */
  public abstract boolean enable(@NotNull Project project, @NotNull Collection<PackageJsonData> packageJsonFiles);

  /**
   * Turns the linter off for the whole project.
   */
  public abstract void disable(@NotNull Project project);

  /** Takes over settings of the linter's own configuration; nothing to take over by default. */
  public void importSettings(@NotNull Project project, @NotNull JSLinterGuesser.EnableCase enableCase) {
  }
}
