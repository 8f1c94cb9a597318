package com.intellij.database.dataSource.artifacts;

import org.jetbrains.annotations.NotNull;

/** Keeps the list of driver artifacts; nothing is downloaded here, so the list has what was added to it. */
public final class DatabaseArtifactManager {
  /**
   * One list for the whole application, shared by every caller of getArtifacts.
   */
  private static final DatabaseArtifactList ourArtifacts = new DatabaseArtifactList();

  private DatabaseArtifactManager() {
  }

  @NotNull
  public static DatabaseArtifactList getArtifacts() {
    return ourArtifacts;
  }
}
