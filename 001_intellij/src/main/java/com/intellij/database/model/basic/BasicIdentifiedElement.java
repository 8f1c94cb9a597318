package com.intellij.database.model.basic;

/**
 * An element the server knows by a number, such as a PostgreSQL oid. Java, as its callers read the number both as
 * {@code objectId} and by {@code getObjectId()}.
 */
public interface BasicIdentifiedElement extends BasicElement {
  /**
   * The server's number for the object, held as a long.
   */
  long getObjectId();
}
