/*
 * Opens the directory-diff viewer on two selected database elements of the same kind. getElements
 * maps a two-element selection to a pair of DbDiffElement wrappers, update enables the action only
 * when that mapping succeeds, and actionPerformed prepares DirDiffSettings, attaches them to both
 * sides and calls DirDiffManager.
 */
package com.intellij.persistence.database.diff;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.ide.diff.DirDiffSettings;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diff.DirDiffManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.Pair;
import com.intellij.persistence.database.psi.DbCatalogElement;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbSchemaElement;
import com.intellij.persistence.database.psi.DbTableElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class CompareDbElementsAction extends AnAction {

    public CompareDbElementsAction() {
        super("Compare", null, IconLoader.getIcon("/diff/Diff.png"));
    }

    /**
     * Depends on update having checked both the project and the selection; the asserts restate
     * those preconditions.
     */
    public void actionPerformed(AnActionEvent e) {
        final Project project = getEventProject(e);
        assert project != null;
        final Pair<DbDiffElement, DbDiffElement> pair;

        // Size, date and compare-mode columns are hidden because database nodes report -1 for size
        // and timestamp.
        final DirDiffSettings settings = new DirDiffSettings();
        settings.showSize = false;
        settings.showDate = false;
        settings.showCompareModes = false;
        // Must be set before any content is generated, since DbDiffElement.getContent casts this
        // entry to Boolean.
        settings.customSettings.put(DbDiffElement.IGNORE_ORDER, false);
        settings.addExtraAction(new DbDiffSortingOptions());

        FeatureUsageTracker.getInstance().triggerFeatureUsed("db.diff");

        pair = getElements(e);
        assert pair != null;
        
        // Both sides share one settings object, so a change to IGNORE_ORDER applies to both trees;
        // child nodes get the same object from their parents.
        pair.first.setSettings(settings);
        pair.second.setSettings(settings);
        DirDiffManager.getInstance(project).showDiff(pair.first, pair.second, settings, null);

    }

    /**
     * Returns a pair only when exactly two elements are selected and both are data sources,
     * tables, schemas or catalogs of the same kind. Each wrapper uses its own element as root, so
     * DDL is generated relative to that element. Mixed kinds, other kinds or any other count give
     * null.
     */
    @Nullable
    public static Pair<DbDiffElement, DbDiffElement> getElements(final AnActionEvent e) {
        final PsiElement[] elements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
        if (elements != null && elements.length == 2) {
            final PsiElement elem1 = elements[0];
            final PsiElement elem2 = elements[1];

            if (elem1 instanceof DbDataSourceElement && elem2 instanceof DbDataSourceElement) {
                DbDataSourceElement e1 = (DbDataSourceElement) elem1;
                DbDataSourceElement e2 = (DbDataSourceElement) elem2;
                return new Pair<DbDiffElement, DbDiffElement>(new DbDataSourceDiffElement(e1, e1), new DbDataSourceDiffElement(e2, e2));
            }
            if (elem1 instanceof DbTableElement && elem2 instanceof DbTableElement) {
                DbTableElement e1 = (DbTableElement) elem1;
                DbTableElement e2 = (DbTableElement) elem2;
                return new Pair<DbDiffElement, DbDiffElement>(new DbTableDiffElement(e1, e1, true), new DbTableDiffElement(e2, e2, true));
            }
            if (elem1 instanceof DbSchemaElement && elem2 instanceof DbSchemaElement) {
                DbSchemaElement e1 = (DbSchemaElement) elem1;
                DbSchemaElement e2 = (DbSchemaElement) elem2;
                return new Pair<DbDiffElement, DbDiffElement>(new DbSchemaDiffElement(e1, e1), new DbSchemaDiffElement(e2, e2));
            }
            if (elem1 instanceof DbCatalogElement && elem2 instanceof DbCatalogElement) {
                DbCatalogElement e1 = (DbCatalogElement) elem1;
                DbCatalogElement e2 = (DbCatalogElement) elem2;
                return new Pair<DbDiffElement, DbDiffElement>(new DbCatalogDiffElement(e1, e1), new DbCatalogDiffElement(e2, e2));
            }
        }
        return null;
    }

    @Override
    public void update(AnActionEvent e) {
        // The pair is built on every update only to test for null; the wrappers are then
        // discarded.
        e.getPresentation().setEnabled(getEventProject(e) != null && getElements(e) != null);
    }

}
