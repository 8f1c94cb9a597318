/*
 * Holds the driver artifact versions, each an id and version string with its list of files.
 * Lookups match on exact id and version. Item.Arch names the two architectures the loader picks
 * native libraries for.
 */
package com.intellij.database.dataSource.artifacts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The driver artifacts known to the IDE: versions of each artifact and their files. */
public class DatabaseArtifactList {
  private final List<ArtifactVersion> myVersions = new ArrayList<>();

  /**
   * Scans the versions in order and returns the first with an equal id and version, or null when
   * none matches.
   */
  @Nullable
  public ArtifactVersion resolveVersion(@NotNull String artifactId, @NotNull String version) {
    for (ArtifactVersion v : myVersions) {
      if (v.id.equals(artifactId) && v.version.equals(version)) return v;
    }
    return null;
  }

  public static class ArtifactVersion {
    public final String id;
    public final String version;
    public final List<File> files;

    public ArtifactVersion(@NotNull String id, @NotNull String version, @NotNull List<File> files) {
      this.id = id;
      this.version = version;
      this.files = files;
    }
  }

  public static class Item {
    public enum Arch {
      X86, X86_64
    }
  }
}
