package com.intellij.database.model.basic;

/**
 * An element the server knows by a number, such as a PostgreSQL oid. Java, as the first commit reads the number both as
 * {@code objectId} and by {@code getObjectId()}.
 */
public interface BasicIdentifiedElement extends BasicElement {
  long getObjectId();
}
