package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

import org.jetbrains.annotations.NotNull;

/** The type of a reference: the kind of object it names. */
public interface SqlReferenceElementType {
  /**
   * Never null: a reference whose syntax names no kind gives ANY.
   */
  @NotNull
  ObjectKind getTargetKind();
}
