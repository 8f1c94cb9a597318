package com.intellij.database.model.basic;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model element's place in the tree: its children and the schema it is in. Java, as its callers read them both as
 * properties and by their getters.
 */
public interface BasicTreeElement {
  /**
   * The element's direct children; the families and the name index filter and walk them.
   */
  @NotNull JBIterable<BasicElement> getChildren();

  /** The schema the element is in, or null outside schemas. */
  @Nullable BasicSchema getSchema();
}
