package com.intellij.database.model;

/** A column of a table or view. */
public interface DasColumn extends DasTypedObject {
}
