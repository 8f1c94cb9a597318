package com.intellij.database.model;

import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.util.Version;

/** A data source whose model is loaded from the database itself. */
public interface RawDataSource extends DasDataSource {
  /** The model of its objects, once a sync loaded one. */
  default BasicModel getModel() {
    // Null by default, so callers must expect no model.
    return null;
  }

  /** The version of the server, when it is known. */
  default Version getVersion() {
    // Null by default, so the version may be unknown.
    return null;
  }
}
