/*
 * Wraps a DatabaseParameterInfo as a childless element under the procedure that created it,
 * reading every column-like property straight from that delegate.
 */
package com.intellij.persistence.database.psi;

import com.intellij.persistence.database.DatabaseParameterInfo;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbParameterElementImpl extends DbElementImpl implements DbParameterElement {
  private final DbProcedureElement myParent;
  private final DatabaseParameterInfo myDelegate;

  public DbParameterElementImpl(DbProcedureElement parent, DatabaseParameterInfo delegate) {
    super(parent.getContainingFile());
    myParent = parent;
    myDelegate = delegate;
  }

  @NotNull
  public List<? extends DbElement> getDbChildren() {
    return Collections.emptyList();
  }

  @NotNull
  public DbElementType getType() {
    return DbElementType.PARAMETER;
  }

  /**
   * Adds nothing to the inherited documentation, which is the breadcrumb of parent types and
   * names.
   */
  @Override
  public String getDocumentation() {
    return super.getDocumentation();
  }

  public DbProcedureElement getDbParent() {
    return myParent;
  }

  public String getName() {
    return myDelegate.getName();
  }

  @Nullable
  public Icon getIcon() {
    return null;
  }

  public DbProcedureElement getProcedure() {
    return myParent;
  }

  public String getSqlType() {
    return myDelegate.getSqlType();
  }

  public int getJdbcType() {
    return myDelegate.getJdbcType();
  }

  public boolean isNullable() {
    return myDelegate.isNullable();
  }

  public int getLength() {
    return myDelegate.getLength();
  }

  public int getPrecision() {
    return myDelegate.getPrecision();
  }

  public String getDefault() {
    return myDelegate.getDefault();
  }

  /**
   * Exposing the info object means the inherited equals, hashCode and isValid compare and check
   * it.
   */
  public DatabaseParameterInfo getDelegate() {
    return myDelegate;
  }
}
