package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ClickHouse table, view or materialized view: the server knows it by its UUID as well as by its name. */
public interface CHouseLikeTable extends BasicLikeTable, BasicModNamedElement {
  /** Empty or null for the objects of a database engine that gives none. */
  @Nullable String getUuid();

  /**
   * Null or empty when the server gives no UUID; the name then remains the only way to refer to
   * the object.
   */
  void setUuid(@Nullable String uuid);

  boolean isTemporary();

  void setTemporary(boolean temporary);

  /**
   * Columns come sorted by their position, not by name; each implementation fixes its own column
   * class.
   */
  @NotNull ModPositioningNamingFamily<? extends CHouseLikeColumn> getColumns();
}
