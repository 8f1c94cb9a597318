/*
 * Wraps one table description as a database tree element under a schema, exposing its name, type,
 * icon and documentation and lazily building wrapper objects for its columns, primary key, foreign
 * keys and indices. Each child accessor first calls checkValid, which drops every cached wrapper
 * once the backing PSI file's modification stamp has advanced, so the next call rebuilds them from
 * the current table data. getDbChildren joins columns and indices, and getDocumentation renders
 * the table's DDL plus, for data tables, an attempt to load sample rows.
 */
package com.intellij.persistence.database.psi;

import com.intellij.javaee.dataSource.DataSource;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.database.DatabaseColumnInfo;
import com.intellij.persistence.database.DatabaseForeignKeyInfo;
import com.intellij.persistence.database.DatabaseTableKeyInfo;
import com.intellij.persistence.database.DatabaseTableLongInfo;
import com.intellij.persistence.database.DbImplUtil;
import com.intellij.persistence.database.DbUtil;
import com.intellij.persistence.database.DdlBuilder;
import com.intellij.persistence.database.TableType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbTableElementImpl extends DbElementImpl implements DbTableElement {
  private final DbSchemaElement myParent;
  private final DatabaseTableLongInfo myTableData;

  private DbDatabaseTableKeyImpl myPrimaryKey;
  private List<DbColumnElementImpl> myColumns;
  private List<DbDatabaseForeignKeyImpl> myForeignKeys;
  private List<DbDatabaseTableKeyImpl> myIndices;
  /**
   * Stamp of the backing file at the last cache reset; it starts at 0 and only grows.
   */
  private long myModificationStamp;

  protected DbTableElementImpl(final DbSchemaElement parent, final DatabaseTableLongInfo tableData) {
    super(parent.getContainingFile());
    myParent = parent;
    myTableData = tableData;
  }

  protected void checkValid() {
    super.checkValid();
    // Only table data that is itself a PSI element has a file to track; otherwise the stamp is 0,
    // which never exceeds the stored value, so the caches are kept for this object's lifetime.
    PsiFile file = myTableData instanceof PsiElement ? ((PsiElement)myTableData).getContainingFile() : null;
    long newModificationStamp = file == null ? 0L : file.getModificationStamp();
    // Strict comparison: with a stored stamp of 5 and a file stamp of 7, all four caches are
    // cleared and 7 is stored; a second call that still sees 7 clears nothing.
    if (myModificationStamp < newModificationStamp) {
      myModificationStamp = newModificationStamp;
      myPrimaryKey = null;
      myColumns = null;
      myForeignKeys = null;
      myIndices = null;
    }
  }

  public boolean isCaseSensitive() {
    // The case rule comes from the owning data source's delegate; a delegate that is not a
    // DataSource makes the table report case-insensitive.
    final Object delegate = getDataSource().getDelegate();
    if (delegate instanceof DataSource) {
      return ((DataSource)delegate).isCaseSensitive();
    }
    return false;
  }

  public @NotNull List<DbElement> getDbChildren() {
    List<DbElement> result = new ArrayList<DbElement>();
    result.addAll(getColumns());
    result.addAll(getIndices());
    return result;
  }

  public @NotNull DbElementType getType() {
    return DbElementType.TABLE;
  }

  public DbSchemaElement getDbParent() {
    return myParent;
  }

  public String getName() {
    return myTableData.getName();
  }

  public String getSchema() {
    return myTableData.getSchema();
  }

  public String getCatalog() {
    return myTableData.getCatalog();
  }

  public String getTypeName() {
    return getTableType().getTitle();
  }

  public @Nullable Icon getIcon() {
    final TableType tableType = getTableType();
    // Views and system views share one icon, as do both index kinds; every other type, plain
    // tables included, falls through to the table icon.
    if (tableType == TableType.VIEW || tableType == TableType.SYSTEM_VIEW) {
      return DatabaseIcons.VIEW_ICON;
    }
    else if (tableType == TableType.SEQUENCE) {
      return DatabaseIcons.SEQUENCE_ICON;
    }
    else if (tableType == TableType.INDEX || tableType == TableType.SYSTEM_INDEX) {
      return DatabaseIcons.INDEX_ICON;
    }
    return DatabaseIcons.TABLE_ICON;
  }

  public @NotNull TableType getTableType() {
    return myTableData.getTableType();
  }

  public @NotNull List<DbColumnElementImpl> getColumns() {
    checkValid();
    // Built once per validity period; the same list instance is returned until checkValid nulls
    // it.
    if (myColumns == null) {
      myColumns = ContainerUtil.map2List(myTableData.getColumns(), new Function<DatabaseColumnInfo, DbColumnElementImpl>() {
        public DbColumnElementImpl fun(final DatabaseColumnInfo info) {
          return new DbColumnElementImpl(DbTableElementImpl.this, info);
        }
      });
    }
    return myColumns;
  }

  public DbTableKey getPrimaryKey() {
    checkValid();
    // A table without a primary key leaves the field null, so the table data is asked again on
    // every call.
    if (myPrimaryKey == null) {
      DatabaseTableKeyInfo primaryKey = myTableData.getPrimaryKey();
      if (primaryKey != null) {
        myPrimaryKey = new DbDatabasePrimaryKeyImpl(this, primaryKey);
      }
    }
    return myPrimaryKey;
  }

  public DbColumnElement findColumn(String name) {
    return (DbColumnElement)DbUtil.findColumn(this, name);
  }

  public @NotNull List<DbDatabaseForeignKeyImpl> getForeignKeys() {
    checkValid();
    if (myForeignKeys == null) {
      myForeignKeys = ContainerUtil.map2List(myTableData.getForeignKeys(), new Function<DatabaseForeignKeyInfo, DbDatabaseForeignKeyImpl>() {
        public DbDatabaseForeignKeyImpl fun(final DatabaseForeignKeyInfo info) {
          return new DbDatabaseForeignKeyImpl(DbTableElementImpl.this, info);
        }
      });
    }
    return myForeignKeys;
  }

  public @NotNull List<DbDatabaseTableKeyImpl> getIndices() {
    checkValid();
    if (myIndices == null) {
      myIndices = ContainerUtil.map2List(myTableData.getIndices(), new Function<DatabaseTableKeyInfo, DbDatabaseTableKeyImpl>() {
        public DbDatabaseTableKeyImpl fun(final DatabaseTableKeyInfo info) {
          return new DbDatabaseTableKeyImpl(DbTableElementImpl.this, info);
        }
      });
    }
    return myIndices;
  }

  public DatabaseTableLongInfo getDelegate() {
    return myTableData;
  }

  public String getDocumentation() {
    // The inherited documentation comes first, then the coloured DDL is written straight into the
    // same builder inside a pre block.
    StringBuilder sb = new StringBuilder(super.getDocumentation());
    sb.append("<br><code><pre>");
    new DdlBuilder.Colored(sb).element(this).generate();
    sb.append("</pre></code><br>");

    // Sample rows are only tried for data tables, asking for the first 10 rows.
    if (DbImplUtil.isDataTable(this)) {
      DbImplUtil.tryLoadFirstNRows(this, sb, 10);
    }
    return sb.toString();
  }
}
