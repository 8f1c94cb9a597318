/*
 * Base diff-tree node that lets the directory-diff viewer compare database structure. Name, path
 * and icon come from the wrapped element. Content is DDL text generated for the element relative
 * to a root and honouring the IGNORE_ORDER setting. Nodes have no size or timestamp. This base
 * class reports itself as a container with no children; subclasses supply children and pass their
 * settings down. setSettings must be called on each node before getContent, which reads the
 * settings.
 */
package com.intellij.persistence.database.diff;

import com.intellij.ide.diff.DiffElement;
import com.intellij.ide.diff.DirDiffSettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.IconLoader;
import com.intellij.persistence.database.DdlBuilder;
import com.intellij.persistence.database.psi.DbCatalogElement;
import com.intellij.persistence.database.psi.DbColumnElement;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbSchemaElement;
import com.intellij.persistence.database.psi.DbTableElement;
import com.intellij.util.ArrayUtil;

import java.io.IOException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DbDiffElement<T extends DbElement> extends DiffElement<T> {
    /**
     * Key in DirDiffSettings.customSettings; its value must be a Boolean, since getContent casts
     * it and passes it to DdlBuilder.sort.
     */
    public static final String IGNORE_ORDER = "IGNORE_ORDER";
    private final T myElement;
    /**
     * Root that generated DDL is made relative to.
     */
    private final DbElement myRoot;
    /**
     * Null until setSettings is called; each node holds its own reference, usually to one object
     * shared by the whole tree.
     */
    private DirDiffSettings mySettings;

    public DbDiffElement(T element, DbElement root) {
        myElement = element;
        myRoot = root;
    }

    @Nullable
    public DbElement getRoot() {
        return myRoot;
    }

    @Override
    public String getPath() {
        return getPath(getValue());
    }

    /**
     * Builds the path by recursion over the element's parents. A named container returns its name
     * plus the separator and stops there, a nameless one defers to its parent, a table appends its
     * name to the parent path, and a column adds a separator first. With separator S, schema
     * "public" gives "public"+S, table "users" gives "public"+S+"users", and column "id" gives
     * "public"+S+"users"+S+"id".
     */
    private String getPath(final DbElement value) {
        if (value == null) {
            // A null parent ends the recursion with an empty prefix.
            return "";
        }
        final String name = value.getName();
        final DbElement parent = value.getDbParent();
        if (value instanceof DbColumnElement) {
            return getPath(parent) + getSeparator() + name;
        } else if (value instanceof DbTableElement) {
            return getPath(parent) + name;
        } else {
            return name.isEmpty() ? getPath(parent) : name + getSeparator();
        }
    }

    @Override
    @NotNull
    public String getName() {
        // The name is read inside a read action because element access is required to hold the
        // read lock, and the diff viewer may ask from another thread.
        final String s = ApplicationManager.getApplication().runReadAction(new Computable<String>() {
            @Override
            public String compute() {
                return myElement.getName();
            }
        });
        return s;
    }

    @Override
    public long getSize() {
        // Database nodes have no byte size; -1 here and for the timestamp below goes with hiding
        // those columns.
        return -1;
    }

    @Override
    public long getTimeStamp() {
        return -1;
    }

    @Override
    public FileType getFileType() {
        // Content is typed as SQL by extension, so the diff viewer treats the DDL as SQL.
        return FileTypeManagerEx.getInstanceEx().getFileTypeByExtension("sql");
    }

    @Override
    public boolean isContainer() {
        // Every node is a container unless a subclass overrides this, as the column node does.
        return true;
    }

    @Override
    public DiffElement[] getChildren() {
        return EMPTY_ARRAY;
    }

    /**
     * Generates DDL inside a read action and encodes it with getCharset. Requires settings holding
     * IGNORE_ORDER; a null DDL result becomes an empty byte array.
     */
    @Override
    public byte[] getContent() throws IOException {
        return ApplicationManager.getApplication().runReadAction(new Computable<byte[]>() {
            @Override
            public byte[] compute() {
                String text = new DdlBuilder()
                        .sort((Boolean)getSettings().customSettings.get(IGNORE_ORDER)).relativeTo(getRoot()).element(myElement).generate();
                return text != null ? text.getBytes(getCharset()) : ArrayUtil.EMPTY_BYTE_ARRAY;
            }
        });
    }

    @Override
    public T getValue() {
        return myElement;
    }

    @Override
    public Icon getIcon() {
        // The element's own icon comes first; otherwise a fixed icon is chosen by element kind,
        // and any other kind, such as a column without an icon, gets null.
        final T value = getValue();
        final Icon icon = value.getIcon();
        if (icon != null) return icon;

        if (value instanceof DbTableElement) {
            return IconLoader.getIcon("/nodes/DataTables.png");
        }
        if (value instanceof DbSchemaElement) {
            return IconLoader.getIcon("/nodes/dataSchema.png");
        }
        if (value instanceof DbCatalogElement) {
            return IconLoader.getIcon("/nodes/dataView.png");
        }
        if (value instanceof DbDataSourceElement) {
            return IconLoader.getIcon("/nodes/DataSource.png");
        }
        return null;
    }

    public DirDiffSettings getSettings() {
        return mySettings;
    }

    public void setSettings(DirDiffSettings settings) {
        mySettings = settings;
    }
}
