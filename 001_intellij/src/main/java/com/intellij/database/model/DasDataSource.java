package com.intellij.database.model;

import com.intellij.database.Dbms;

import org.jetbrains.annotations.NotNull;

/** A data source: the root of a database model, known by a unique id and the DBMS it talks to. */
public interface DasDataSource extends DasObject {
  /**
   * DataSourceSnapshotManager keys its counts by this id.
   */
  @NotNull
  String getUniqueId();

  @NotNull
  Dbms getDbms();
}
