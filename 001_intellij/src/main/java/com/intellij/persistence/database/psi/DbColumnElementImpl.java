/*
 * Wraps one column's metadata as a leaf element under its table, answering every column query by
 * reading the wrapped column info. Its documentation joins the inherited text, the JDBC type name
 * and a colored DDL snippet of the column, followed by each primary key, foreign key and index of
 * the parent table that lists this column. The icon is picked from the column's primary or foreign
 * flag, its not-null flag and whether any index of its table names it.
 */
package com.intellij.persistence.database.psi;

import com.intellij.javaee.dataSource.DatabaseTableKey;
import com.intellij.javaee.dataSource.SQLUtil;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.database.DatabaseColumnInfo;
import com.intellij.persistence.database.DatabaseTableKeyInfo;
import com.intellij.persistence.database.DatabaseTableLongInfo;
import com.intellij.persistence.database.DdlBuilder;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbColumnElementImpl extends DbElementImpl implements DbColumnElement {

  private final DbTableElement myParent;
  /**
   * Column metadata that the getters and the icon choice read from.
   */
  private final DatabaseColumnInfo myFieldData;

  public DbColumnElementImpl(DbTableElement parent, DatabaseColumnInfo fieldData) {
    // The element belongs to the parent table's file, so the parent must not be null.
    super(parent.getContainingFile());
    myParent = parent;
    myFieldData = fieldData;
  }

  @NotNull
  public List<? extends DbElement> getDbChildren() {
    return Collections.emptyList();
  }

  @NotNull
  public DbElementType getType() {
    return DbElementType.COLUMN;
  }

  public String getDocumentation() {
    // The builder appends into this same buffer, so the order of appends and builder calls is the
    // order of the output: type line, opening pre tag, column DDL, then the matching keys.
    final StringBuilder sb = new StringBuilder(super.getDocumentation());
    final DdlBuilder builder = new DdlBuilder.Colored(sb);
    sb.append("<b>type:</b> ").append(SQLUtil.getJdbcTypeName(myFieldData)).append("<br>");
    sb.append("<br><code><pre>");
    builder.column(this);
    final DbTableKey key = myParent.getPrimaryKey();
    // The primary key may be null when the table has none; it is printed only when this column's
    // name is among its columns.
    if (key != null && DatabaseTableKey.containsColumn(getName(), key.getColumnNames())) {
      builder.newLine();
      builder.key(key);
    }
    // A column that appears in several foreign keys or indices gets one entry per match, each on
    // its own new line after the column definition.
    for (DbForeignKey fkey : myParent.getForeignKeys()) {
      if (DatabaseTableKey.containsColumn(getName(), fkey.getColumnNames())) {
        builder.newLine();
        builder.foreignKey(fkey);
      }
    }
    for (DbTableKey indexKey : myParent.getIndices()) {
      if (DatabaseTableKey.containsColumn(getName(), indexKey.getColumnNames())) {
        builder.newLine();
        builder.key(indexKey);
      }
    }
    sb.append("</pre></code><br>");
    return sb.toString();
  }

  public DbTableElement getDbParent() {
    return myParent;
  }

  public String getName() {
    return myFieldData.getName();
  }

  @Nullable
  public Icon getIcon() {
    return getIcon(myFieldData);
  }

  /**
   * Chooses one of twelve icons: primary beats foreign, then the not-null "pin" flag and index
   * membership pick the variant; e.g. a nullable foreign column named by an index gets
   * COL_FK_INDEX_ICON.
   */
  public static Icon getIcon(@NotNull DatabaseColumnInfo columnInfo) {
    // A column info that is also an invalidated PSI element gets the plain column icon without its
    // flags being read.
    if (columnInfo instanceof PsiElement && !((PsiElement)columnInfo).isValid()) return DatabaseIcons.COL_ICON;
    final boolean pin = !columnInfo.isNullable();
    final boolean index = isInIndex(columnInfo);
    if (columnInfo.isPrimary()) {
      if (pin) {
        return index ? DatabaseIcons.COL_PK_PIN_INDEX_ICON : DatabaseIcons.COL_PK_PIN_ICON;
      }
      return index ? DatabaseIcons.COL_PK_INDEX_ICON : DatabaseIcons.COL_PK_ICON;
    } else if (columnInfo.isForeign()) {
      if (pin) {
        return index ? DatabaseIcons.COL_FK_PIN_INDEX_ICON : DatabaseIcons.COL_FK_PIN_ICON;
      }
      return index ? DatabaseIcons.COL_FK_INDEX_ICON : DatabaseIcons.COL_FK_ICON;
    } else {
      if (pin) {
        return index ? DatabaseIcons.COL_PIN_INDEX_ICON : DatabaseIcons.COL_PIN_ICON;
      }
      return index ? DatabaseIcons.COL_INDEX_ICON : DatabaseIcons.COL_ICON;
    }
  }

  /**
   * True when the column's name is among the columns of any index of its table; a column with no
   * table counts as not indexed.
   */
  private static boolean isInIndex(final DatabaseColumnInfo columnInfo) {
    DatabaseTableLongInfo table = columnInfo.getTable();
    if (table == null) return false;
    for (DatabaseTableKeyInfo key : table.getIndices()) {
      if (DatabaseTableKey.containsColumn(columnInfo.getName(), key.getColumnNames())) return true;
    }
    return false;
  }

  public DbTableElement getTable() {
    return myParent;
  }

  public String getSqlType() {
    return myFieldData.getSqlType();
  }

  public int getJdbcType() {
    return myFieldData.getJdbcType();
  }

  public boolean isPrimary() {
    return myFieldData.isPrimary();
  }

  public boolean isForeign() {
    return myFieldData.isForeign();
  }

  public boolean isNullable() {
    return myFieldData.isNullable();
  }

  public boolean isAutoIncrement() {
    return myFieldData.isAutoIncrement();
  }

  public boolean isInsertable() {
    return myFieldData.isInsertable();
  }

  public boolean isUpdatable() {
    return myFieldData.isUpdatable();
  }

  public int getLength() {
    return myFieldData.getLength();
  }

  public int getPrecision() {
    return myFieldData.getPrecision();
  }

  public String getDefault() {
    return myFieldData.getDefault();
  }

  public DatabaseColumnInfo getDelegate() {
    return myFieldData;
  }

  public int getWeight() {
    // The weight depends only on the key flags: 10 when primary, even if also foreign, 20 when
    // foreign only, 30 otherwise.
    if (myFieldData.isPrimary()) {
      return 10;
    } else if (myFieldData.isForeign()) {
      return 20;
    } else {
      return 30;
    }
  }

}
