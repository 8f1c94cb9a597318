/*
 * Holds a driver definition as plain mutable state: both lists start empty and their getters hand
 * out the fields themselves, so additions made through them change this definition; the JRE path
 * stays null until set.
 */
package com.intellij.database.dataSource;

import com.intellij.util.ui.classpath.SimpleClasspathElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseDriverImpl implements DatabaseDriver {
  private final List<SimpleClasspathElement> myNativeLibraryPaths = new ArrayList<>();
  private final List<ArtifactRef> myArtifacts = new ArrayList<>();
  private String myJrePath;

  @Override
  @NotNull
  public List<SimpleClasspathElement> getNativeLibraryPaths() {
    // The live field, not a copy; with no setter, this list is only changed in place.
    return myNativeLibraryPaths;
  }

  @Override
  @NotNull
  public List<ArtifactRef> getArtifacts() {
    return myArtifacts;
  }

  /** The JRE the driver process runs on; null for the default one. */
  @Nullable
  public String getJrePath() {
    return myJrePath;
  }

  public void setJrePath(@Nullable String jrePath) {
    myJrePath = jrePath;
  }
}
