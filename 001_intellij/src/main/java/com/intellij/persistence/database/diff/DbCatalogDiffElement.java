/*
 * Diff node for a catalog whose children are its schemas, each wrapped with the same root and the
 * same settings. When the catalog holds exactly one schema with an empty name, that level is
 * skipped and the schema's own children are returned. So a catalog with one nameless schema
 * containing tables shows the tables directly under the catalog.
 */
package com.intellij.persistence.database.diff;

import com.intellij.ide.diff.DiffElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.database.psi.DbCatalogElement;
import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbSchemaElement;

import java.util.List;

public class DbCatalogDiffElement extends DbDiffElement<DbCatalogElement> {

    public DbCatalogDiffElement(DbCatalogElement element, DbElement root) {
        super(element, root);
    }

    @Override
    public DiffElement[] getChildren() {
        final List<DbSchemaElement> schemesList = getValue().getSchemas();
        if (schemesList.size() == 1 && StringUtil.isEmpty(schemesList.get(0).getName())) {
            final DbSchemaDiffElement element = new DbSchemaDiffElement(schemesList.get(0), getRoot());
            // Child nodes are created fresh on every call, so the settings must be copied to each
            // before their content is read.
            element.setSettings(getSettings());
            return element.getChildren();
        } else {
            final DbSchemaElement[] myTables = schemesList.toArray(new DbSchemaElement[schemesList.size()]);
            final DbSchemaDiffElement[] tables = new DbSchemaDiffElement[myTables.length];
            for (int i = 0; i < myTables.length; i++) {
                tables[i] = new DbSchemaDiffElement(myTables[i], getRoot());
                tables[i].setSettings(getSettings());
            }
            return tables;
        }
    }
}
