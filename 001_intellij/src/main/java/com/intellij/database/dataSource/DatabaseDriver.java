package com.intellij.database.dataSource;

import com.intellij.util.ui.classpath.SimpleClasspathElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A JDBC driver definition: its downloadable artifacts and its native libraries. */
public interface DatabaseDriver {
  /**
   * Native libraries the driver loads, kept apart from its artifacts.
   */
  @NotNull
  List<SimpleClasspathElement> getNativeLibraryPaths();

  @NotNull
  List<ArtifactRef> getArtifacts();

  interface ArtifactRef {
    @NotNull
    String getId();

    /**
     * Null when the artifact names no version.
     */
    @Nullable
    String getArtifactVersion();
  }
}
