/*
 * Exposes a table's foreign key as a constraint element, taking names from the wrapped key info
 * and resolving the referenced table and columns by lookup in the same data source.
 */
package com.intellij.persistence.database.psi;

import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.database.DatabaseColumnInfo;
import com.intellij.persistence.database.DatabaseForeignKeyInfo;
import com.intellij.persistence.database.DbUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class DbDatabaseForeignKeyImpl extends DbDatabaseTableKeyImpl<DatabaseForeignKeyInfo> implements DbForeignKey {

  public DbDatabaseForeignKeyImpl(DbTableElementImpl table, DatabaseForeignKeyInfo info) {
    super(table, info);
  }

  @NotNull
  public DbElementType getType() {
    return DbElementType.CONSTRAINT;
  }

  public Icon getIcon() {
    return DatabaseIcons.FK_ICON;
  }

  public String getRefTableName() {
    return getDelegate().getRefTableName();
  }

  public String[] getRefColumnNames() {
    return getDelegate().getRefColumnNames();
  }

  public DbTableElement getRefTable() {
    // The referenced table is looked up afresh on each call.
    return (DbTableElement)DbUtil.findTable(getDataSource(), getDelegate().getRefTable());
  }

  public DatabaseColumnInfo getRefColumn(final int i) {
    DatabaseColumnInfo targetColumn = getDelegate().getRefColumn(i);
    // Null when the key info has no referenced column at index i; otherwise the column is found by
    // name in the referenced table.
    return targetColumn == null ? null : (DbColumnElement)DbUtil.findColumn(getRefTable(), targetColumn.getName());
  }
}
