package com.intellij.database.model.basic;

/** An element the server knows by a number, in a model built in memory: introspection sets the number. */
public interface BasicModIdentifiedElement extends BasicIdentifiedElement, BasicModNamedElement {
  /**
   * Introspection sets it once it reads the server's number.
   */
  void setObjectId(long objectId);

  void drop();
}
