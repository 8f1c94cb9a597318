package com.intellij.database.remote.jdbc.impl;

/** Values sent as the database's text because the driver's parsed form would lose their zone. */
public enum UnparsedValueKind {
  /**
   * Java serializes enum constants by name, so both ends must know every kind.
   */
  ZONED_TIMESTAMP, ZONED_TIME
}
