package com.intellij.uml.project;

import com.intellij.openapi.module.Module;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * A path of dependencies between modules, in order.
 */
public final class DependencyPath {
  private final Module[] myPath;

  public DependencyPath(@NotNull Module[] path) {
    // Stored as given; getPaths returns this same array.
    myPath = path;
  }

  public Module @NotNull [] getPaths() {
    return myPath;
  }

  /** Whether the two modules follow each other on the path, in either order. */
  public boolean links(Module first, Module second) {
    // A path of fewer than two modules has no pairs, so the answer is always false.
    for (int i = 0; i + 1 < myPath.length; i++) {
      // Elements of the path must be non-null. Example: path A, B, C links (B, A) and (B, C), but
      // not (A, C).
      if (myPath[i].equals(first) && myPath[i + 1].equals(second) || myPath[i].equals(second) && myPath[i + 1].equals(first)) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return Arrays.toString(myPath);
  }
}
