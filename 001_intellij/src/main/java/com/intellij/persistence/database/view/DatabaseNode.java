/*
 * Shows one database element as a node in the database tree view and answers data requests for it.
 * update builds the label from the element's name, qualified or not depending on the flatten
 * option and on how many catalogs and schemas the data source has, then adds a gray suffix chosen
 * by the kind of element. The view options come from the nearest ProjectNode ancestor, so a node
 * only works inside a tree rooted at one. calcData picks a navigation target by trying, in order,
 * the element's Navigatable delegate, the table's virtual file, a table or column resolved from
 * the delegate's data, and finally the element itself. Equality depends only on the wrapped
 * element.
 */
package com.intellij.persistence.database.view;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.ide.util.treeView.PresentableNodeDescriptor;
import com.intellij.javaee.dataSource.DatabaseTableData;
import com.intellij.javaee.dataSource.DatabaseTableFieldData;
import com.intellij.javaee.dataSource.SQLUtil;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.database.DatabaseElementInfo;
import com.intellij.persistence.database.DatabaseParameterInfo;
import com.intellij.persistence.database.DatabaseProcedureInfo;
import com.intellij.persistence.database.DatabaseTableKeyInfo;
import com.intellij.persistence.database.DatabaseTypedElementInfo;
import com.intellij.persistence.database.DbImplUtil;
import com.intellij.persistence.database.DbUtil;
import com.intellij.persistence.database.psi.DbCatalogElement;
import com.intellij.persistence.database.psi.DbColumnElement;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbProcedureElement;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.persistence.database.psi.DbSchemaElement;
import com.intellij.persistence.database.psi.DbTableElement;
import com.intellij.persistence.database.vfs.DatabaseTableVirtualFileImpl;
import com.intellij.pom.Navigatable;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ui.update.ComparableObject;
import com.intellij.util.ui.update.ComparableObjectCheck;

import java.awt.Color;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class DatabaseNode extends PresentableNodeDescriptor implements TypeSafeDataProvider, ComparableObject {
    public static final DatabaseNode[] EMPTY_ARRAY = new DatabaseNode[0];

    /**
     * The wrapped element; it is also the only object used for equality.
     */
    private final DbElement myElement;

    public DatabaseNode(DbElement element, NodeDescriptor parent) {
        super(element.getProject(), parent);
        myElement = element;
    }

    DatabaseViewOptions getOptions() {
        // Walks up the parents to the first ProjectNode. Precondition: such an ancestor exists,
        // otherwise the loop ends at null and the call below throws NullPointerException.
        NodeDescriptor nodeDescriptor = getParentDescriptor();
        while (nodeDescriptor != null && !(nodeDescriptor instanceof ProjectNode)) {
            nodeDescriptor = nodeDescriptor.getParentDescriptor();
        }
        return ((ProjectNode)nodeDescriptor).getViewOptions();
    }

    public DbElement getElement() {
        return myElement;
    }

    @Nullable
    public static String getElementName(DbElement dbElement) {
        // The public form always asks for qualification where the data source needs it.
        return getElementName(dbElement, true);
    }

    @Nullable
    private static String getElementName(DbElement dbElement, boolean withPackage) {
        // Invalid elements have no name; callers fall back to a placeholder or the default string.
        if (!dbElement.isValid()) {
            return null;
        }
        if (dbElement instanceof DbColumnElement) {
            return dbElement.getName();
        }
        if (dbElement instanceof DatabaseElementInfo) {
            DbDataSourceElement datasource = dbElement.getDataSource();
            List<DbCatalogElement> catalogs = datasource.getCatalogs();
            // Names are qualified only when withPackage is set and the data source is not exactly
            // one catalog holding exactly one schema. Example: one catalog with two schemas gives
            // the qualified name; one catalog and one schema gives the plain name, or "pkg.proc"
            // for a procedure in package "pkg".
            boolean needQualification = withPackage && (catalogs.size() != 1 || catalogs.get(0).getSchemas().size() != 1);
            String packageName = !withPackage || !(dbElement instanceof DatabaseProcedureInfo) ? null : ((DatabaseProcedureInfo)dbElement).getPackage();
            return needQualification
                   ? DbUtil.getQualifiedName(dbElement)
                   : packageName != null
                     ? packageName + '.' + dbElement.getName()
                     : dbElement.getName();
        }
        if (dbElement instanceof DbSchemaElement) {
            // Schemas invert the flag: with withPackage the plain name is shown, without it the
            // qualified name.
            return withPackage ? dbElement.getName() : DbUtil.getQualifiedName(dbElement);
        }
        return dbElement.getName();
    }

    protected void update(PresentationData presentationData) {
        DbElement element = getElement();
        if (!element.isValid()) {
            // Nothing is updated for an invalid element, so the node keeps its previous
            // presentation.
            return;
        }
        presentationData.setChanged(true);
        presentationData.setIcons(getNewOpenIcon());
        presentationData.setClosedIcon(getNewClosedIcon());
        // The flatten option decides whether names are qualified, both here and in toString.
        boolean withPackage = getOptions().isFlatten();
        String elementName = getElementName(getElement(), withPackage);
        // An empty or null name is shown with the "node.noname" message instead.
        presentationData
                .addText(new ColoredFragment(StringUtil.isNotEmpty(elementName) ? elementName : DatabaseMessages.message("node.noname"), null,
                                              isValid() ? SimpleTextAttributes.REGULAR_ATTRIBUTES : new SimpleTextAttributes(8, getColor(),
                                                                                                        Color.red)));
        final String tooltip = getTooltip();
        presentationData.setTooltip(tooltip);
        if (element instanceof DbDataSourceElement) {
            DbDataSourceElement datasource = (DbDataSourceElement)element;
            List<DbCatalogElement> catalogs = datasource.getCatalogs();
            // The inverse of the rule in getElementName: when flattened and the source has one
            // catalog with one schema, children are unqualified, so the data source label shows
            // that schema's qualified name in parentheses.
            boolean needQualification = withPackage && (catalogs.size() == 1 && catalogs.get(0).getSchemas().size() == 1);
            String qualifier = !needQualification ? null : DbUtil.getQualifiedName(catalogs.get(0).getSchemas().get(0));
            if (StringUtil.isNotEmpty(qualifier)) {
                presentationData.addText(" (" + qualifier + ")", SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES);
            }
        } else if (element instanceof DbSchemaElement) {
            presentationData.addText(": schema", SimpleTextAttributes.GRAYED_ATTRIBUTES);
        } else if (element instanceof DbColumnElement) {
            // Column suffix is the lowercased JDBC type name, plus a marker for auto-increment
            // columns.
            presentationData.addText(": " + StringUtil.toLowerCase(SQLUtil.getJdbcTypeName(((DbColumnElement)element))), SimpleTextAttributes.GRAYED_ATTRIBUTES);
            if (((DbColumnElement)element).isAutoIncrement()) {
                presentationData.addText(" (auto increment)", SimpleTextAttributes.GRAYED_ATTRIBUTES);
            }
        } else if (element instanceof DbTableElement) {
            // Table suffix is the lowercased title of its table type, e.g. ": table" or ": view"
            // depending on that title.
            presentationData.addText(": " + StringUtil.toLowerCase(((DbTableElement)element).getTableType().getTitle()), SimpleTextAttributes.GRAYED_ATTRIBUTES);
        } else if (element instanceof DbProcedureElement) {
            // Only the first prototype is spelled out; the rest are counted.
            final List<? extends DatabaseProcedureInfo.Prototype> prototypes = ((DbProcedureElement)element).getPrototypes();
            if (!prototypes.isEmpty()) {
                final StringBuilder sb = new StringBuilder();
                final DatabaseProcedureInfo.Prototype mainPrototype = prototypes.get(0);
                final List<? extends DatabaseParameterInfo> parameters = mainPrototype.getParameters();
                final DatabaseTypedElementInfo returnType = mainPrototype.getReturnType();
                sb.append("(");
                // The flag puts ", " between parameters but not before the first.
                boolean first = true;
                for (DatabaseParameterInfo param : parameters) {
                    if (first) {
                        first = false;
                    }
                    else {
                        sb.append(", ");
                    }
                    sb.append(StringUtil.toLowerCase(SQLUtil.getJdbcTypeName(param, false)));
                }
                sb.append(")");
                if (returnType != null) {
                    sb.append(": ").append(StringUtil.toLowerCase(SQLUtil.getJdbcTypeName(returnType, false)));
                }
                if (prototypes.size() > 1) {
                    // Example: three prototypes, the first taking two parameters whose type names
                    // are INTEGER and VARCHAR and returning INTEGER, give "(integer, varchar):
                    // integer and 2 more...".
                    sb.append(" and ").append(prototypes.size() - 1).append(" more...");
                }
                presentationData.addText(sb.toString(), SimpleTextAttributes.GRAYED_ATTRIBUTES);
            }
        } else if (element instanceof DatabaseTableKeyInfo) {
            // Key suffix lists the key's column names joined by commas without spaces, e.g. ":
            // (id,code)".
            presentationData.addText(": (" + StringUtil.join(((DatabaseTableKeyInfo)element).getColumnNames(), ",") + ")", SimpleTextAttributes.GRAYED_ATTRIBUTES);
        }
    }

    public PresentableNodeDescriptor getChildToHighlightAt(int index) {
        return null;
    }

    protected Icon getNewOpenIcon() {
        return getElement().getIcon(4);
    }

    protected Icon getNewClosedIcon() {
        return getElement().getIcon(8);
    }

    public void calcData(DataKey key, DataSink sink) {
        if (PlatformDataKeys.NAVIGATABLE.equals(key)) {
            DbElement dbElement = getElement();
            // The delegate is the underlying object behind the element; its type decides how
            // navigation works.
            Object delegate = dbElement.getDelegate();
            if (delegate instanceof Navigatable) {
                sink.put(PlatformDataKeys.NAVIGATABLE, (Navigatable)delegate);
            } else {
                DatabaseTableData tableInfo =
                    delegate instanceof DatabaseTableData ? (DatabaseTableData)delegate : delegate instanceof DatabaseTableFieldData ? ((DatabaseTableFieldData)delegate).getTable() : null;
                // The table's virtual file is looked up only when DbImplUtil.isDataTable accepts
                // the table data.
                DatabaseTableVirtualFileImpl tableFile = tableInfo != null && DbImplUtil.isDataTable(tableInfo) ? DatabaseTableVirtualFileImpl.findFile(myProject, tableInfo) : null;
                if (tableFile != null) {
                    // Navigating then opens the table's virtual file in an editor.
                    sink.put(PlatformDataKeys.NAVIGATABLE, new OpenFileDescriptor(myProject, tableFile));
                } else {
                    DbElement navigatable = getDbElement(getProject(), delegate);
                    // Falls back to the node's own element when the delegate cannot be resolved to
                    // a table or column.
                    sink.put(PlatformDataKeys.NAVIGATABLE, navigatable == null ? dbElement : navigatable);
                }
            }
        } else if (LangDataKeys.PSI_ELEMENT.equals(key)) {
            // The PSI element key always gets the wrapped element, whatever its delegate.
            sink.put(LangDataKeys.PSI_ELEMENT, getElement());
        }
    }

    @Nullable
    private static DbElement getDbElement(Project project, Object delegate) {
        DatabaseTableData tableData =
            delegate instanceof DatabaseTableData ? (DatabaseTableData)delegate : delegate instanceof DatabaseTableFieldData ? ((DatabaseTableFieldData)delegate).getTable() : null;
        if (tableData == null) {
            return null;
        }
        // Resolves the data source through its unique id, the same id used in table file paths.
        DbDataSourceElement dbDataSourceElement = DbPsiFacade.getInstance(project).findDataSource(tableData.getDataSource().getUniqueId());
        DbTableElement tableElement = dbDataSourceElement == null ?
                null : dbDataSourceElement.findTable(tableData.getName(), tableData.getSchema(), tableData.getCatalog());
        // A delegate that differs from tableData must be the column data, so the matching column
        // is looked up by name; an unresolved table gives null either way.
        if (tableElement != null && delegate != tableData) {
            return tableElement.findColumn(((DatabaseTableFieldData)delegate).getName());
        }
        return tableElement;
    }

    public boolean isValid() {
        return getElement().isValid();
    }

    public String getTooltip() {
        return getElement().getTypeName();
    }

    public int getWeight() {
        return getElement().getWeight();
    }

    public String toString() {
        final DbElement element = getElement();
        // Matches the label text computed in update, using the same flatten option; null or
        // invalid elements fall back to the superclass string.
        return element == null || !element.isValid() ? super.toString() : StringUtil.notNullize(getElementName(element, getOptions().isFlatten()), "");
    }

    public Object[] getEqualityObjects() {
        // Two nodes over the same element compare equal whatever their parents.
        return new Object[] {myElement};
    }

    public final boolean equals(Object obj) {
        // Final so subclasses cannot diverge from the equality defined by getEqualityObjects.
        return ComparableObjectCheck.equals(this, obj);
    }

    public final int hashCode() {
        return ComparableObjectCheck.hashCode(this, super.hashCode());
    }
}
