package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A CREATE statement of a table or view: the kind of the object and its name. */
public interface SqlTableDefinition extends SqlCreateStatement {
  @NotNull
  ObjectKind getKind();

  /**
   * Table references match this name ignoring case; a null name matches none.
   */
  @Nullable
  SqlNameElement getNameElement();
}
