/*
 * Diff node for a data source whose children are its catalogs, wrapped with the same root and
 * settings. A single catalog with an empty name is skipped, and the catalog node may in turn skip
 * a single nameless schema. So a data source with one nameless catalog holding one nameless schema
 * shows its tables directly.
 */
package com.intellij.persistence.database.diff;

import com.intellij.ide.diff.DiffElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.database.psi.DbCatalogElement;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbElement;

import java.util.List;

public class DbDataSourceDiffElement extends DbDiffElement<DbDataSourceElement> {

    public DbDataSourceDiffElement(DbDataSourceElement element, DbElement root) {
        super(element, root);
    }

    @Override
    public DiffElement[] getChildren() {
        final List<DbCatalogElement> catalogs = getValue().getCatalogs();
        if (catalogs.size() == 1 && StringUtil.isEmpty(catalogs.get(0).getName())) {
            final DbCatalogDiffElement catalog = new DbCatalogDiffElement(catalogs.get(0), getRoot());
            // Settings are passed on so nodes further down can generate content.
            catalog.setSettings(getSettings());
            return catalog.getChildren();
        } else {
            final DbCatalogElement[] myTables = catalogs.toArray(new DbCatalogElement[catalogs.size()]);
            final DbCatalogDiffElement[] tables = new DbCatalogDiffElement[myTables.length];
            for (int i = 0; i < myTables.length; i++) {
                tables[i] = new DbCatalogDiffElement(myTables[i], getRoot());
                tables[i].setSettings(getSettings());
            }
            return tables;
        }
    }
}
