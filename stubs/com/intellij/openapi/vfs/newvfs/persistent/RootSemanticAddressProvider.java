// Stand-in for the platform's provider of predefined semantic roots (Java, so that Kotlin reads it as a property).
package com.intellij.openapi.vfs.newvfs.persistent;

import com.intellij.openapi.util.Pair;

import java.util.List;

public interface RootSemanticAddressProvider {
  /** Root URL -> label. */
  List<Pair<String, SemanticLabel>> getPredefinedSemanticRoots();
}
