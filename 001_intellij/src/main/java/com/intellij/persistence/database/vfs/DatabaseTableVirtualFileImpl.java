/*
 * Stands for one database table as a file-like object, keyed by a data source id and an encoded
 * "catalog.schema.table" name whose parts are escaped by escape(). The static findFile and getPath
 * methods build that name from table metadata, turn it into a path through
 * DatabaseVirtualFileSystem and look the file up there. findTable goes the other way: it decodes
 * the name and asks the data source for the matching table element, which also supplies the icon.
 * The file carries no content: reads give no data, stamps and length are zero, and writing throws.
 */
package com.intellij.persistence.database.vfs;

import com.intellij.ide.presentation.Presentation;
import com.intellij.ide.presentation.PresentationProvider;
import com.intellij.javaee.dataSource.DatabaseTableData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.database.DatabaseTableLongInfo;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.persistence.database.psi.DbTableElement;
import com.intellij.util.ArrayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Presentation(provider = DatabaseTableVirtualFileImpl.MyPresentationProvider.class)
public class DatabaseTableVirtualFileImpl extends VirtualFile {
  /**
   * Identity is the data source id plus the encoded name; equals and hashCode use both.
   */
  private final Project myProject;
  private final String myDataSourceId;
  /**
   * Encoded qualified name, the same string encodeQName builds and decodeQName splits; setName can
   * replace it.
   */
  private String myName;

  protected DatabaseTableVirtualFileImpl(Project project, String dataSourceId, String name) {
    myProject = project;
    myDataSourceId = dataSourceId;
    myName = name;
  }

  public String getPresentableName() {
    // Empty parts are dropped for display, so a null catalog encoded as ".public.users" shows as
    // "'public.users' Table".
    return "'" + StringUtil.join(decodeQName(myName, true), ".") + "' Table";
  }

  public String getPath() {
    return getPath(myProject, myDataSourceId, myName);
  }

  public static String getPath(Project project, String dataSourceId, String name) {
    return DatabaseVirtualFileSystem.getPath(project, dataSourceId, name);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  public DbDataSourceElement findDataSource() {
    return DbPsiFacade.getInstance(myProject).findDataSource(myDataSourceId);
  }

  @Nullable
  public DbTableElement findTable() {
    DbDataSourceElement dataSource = findDataSource();
    if (dataSource == null) {
      return null;
    }
    // Empty parts are kept here so a null catalog still yields three entries, e.g. ".public.users"
    // gives ["", "public", "users"].
    final String[] list = decodeQName(myName, false);
    if (list.length != 3) {
      return null;
    }
    // The lookup takes name, schema, catalog, the reverse of the encoded order: "cat.sch.t" calls
    // findTable("t", "sch", "cat").
    return dataSource.findTable(list[2], list[1], list[0]);
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final DatabaseTableVirtualFileImpl that = (DatabaseTableVirtualFileImpl)o;

    if (!myName.equals(that.myName)) {
      return false;
    }
    if (!myDataSourceId.equals(that.myDataSourceId)) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    // Hashes the same two fields equals compares, so equal files hash alike.
    int result = myDataSourceId.hashCode();
    result = 31 * result + myName.hashCode();
    return result;
  }

  @NotNull
  public DatabaseVirtualFileSystem getFileSystem() {
    return DatabaseVirtualFileSystem.getDatabaseFileSystem();
  }

  public void setName(String name) {
    this.myName = name;
  }

  public boolean isWritable() {
    return true;
  }

  public boolean isDirectory() {
    return false;
  }

  public VirtualFile getParent() {
    return null;
  }

  public VirtualFile[] getChildren() {
    return EMPTY_ARRAY;
  }

  /**
   * No content is exposed; this pairs with the empty byte array and the zero stamps and length
   * below.
   */
  public InputStream getInputStream() throws IOException {
    return null;
  }

  @NotNull
  public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException {
    // Writing content is not supported; callers get UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  @NotNull
  public byte[] contentsToByteArray() throws IOException {
    return ArrayUtil.EMPTY_BYTE_ARRAY;
  }

  public long getModificationStamp() {
    return 0;
  }

  public long getTimeStamp() {
    return 0;
  }

  public long getLength() {
    return 0;
  }

  public void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable) {
  }

  public boolean isValid() {
    return true;
  }

  @Nullable
  public static DatabaseTableVirtualFileImpl findFile(DbTableElement tableElement) {
    // An invalid table element yields null before any path is built from it.
    if (!tableElement.isValid()) {
      return null;
    }
    return DatabaseVirtualFileSystem.getDatabaseFileSystem().findFileByPath(getPath(tableElement));
  }

  @Nullable
  public static DatabaseTableVirtualFileImpl findFile(final Project project, final DatabaseTableData table) {
    // Builds the same path the table element variant builds, so either kind of table description
    // finds the same file.
    return DatabaseVirtualFileSystem.getDatabaseFileSystem().findFileByPath(getPath(project, table));
  }

  private static String getPath(Project project, DatabaseTableLongInfo table) {
    // The path is made from the data source's unique id and the escaped three-part name.
    return getPath(project, table.getDataSource().getUniqueId(), encodeQName(table));
  }

  public static String getPath(final DbTableElement tableElement) {
    return getPath(tableElement.getProject(), tableElement);
  }

  private static String encodeQName(DatabaseTableLongInfo table) {
    // A null part becomes an empty string, so catalog null, schema "public", name "a.b" encodes as
    // ".public.a&dot;b".
    return escape(table.getCatalog()) +
    "." +
    escape(table.getSchema()) +
    "." +
    escape(table.getName());
  }

  /**
   * Splits on unescaped dots only, since escape() turns a dot inside a part into "&dot;"; each
   * part is then unescaped. Example: "cat.my&dot;schema.t" gives ["cat", "my.schema", "t"]. The
   * last flag is true only for the display name.
   */
  private static String[] decodeQName(String name, final boolean presentableName) {
    final String[] strings = ArrayUtil.toStringArray(StringUtil.split(name, ".", true, presentableName));
    for (int i = 0, stringsLength = strings.length; i < stringsLength; i++) {
      strings[i] = unescape(strings[i]);
    }
    return strings;
  }

  private static String escape(String name) {
    // Escaping '.' keeps the two separators the only dots in the name, and escaping '/' keeps path
    // separators out of it.
    return name == null ? "" : StringUtil.replace(name, new String[] {"/", "&", "."}, new String[] {"&slash;", "&amp;", "&dot;"});
  }

  private static String unescape(String name) {
    return name == null ? "" : StringUtil.replace(name, new String[] {"&slash;", "&amp;", "&dot;"}, new String[] {"/", "&", "."});
  }

  public static class MyPresentationProvider extends PresentationProvider<DatabaseTableVirtualFileImpl> {
    /**
     * Uses the resolved table's own icon when there is one, otherwise the generic table icon.
     */
    public Icon getIcon(DatabaseTableVirtualFileImpl file) {
      DbTableElement table = file.findTable();
      Icon icon = table == null? null : table.getIcon();
      return icon == null ? DatabaseIcons.TABLE_ICON : icon;
    }
  }
}
