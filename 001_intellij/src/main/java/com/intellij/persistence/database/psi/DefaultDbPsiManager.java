/*
 * Keeps a project-level map from each DataSource to its wrapper element, stored as user data on
 * the project element, and keeps it in step with the data source manager through a listener
 * registered at construction. Additions and removals update the map and clear the facade caches,
 * while a change with no specific source rebuilds the whole map. Adding and editing go through a
 * properties dialog, and adds and removes run as write commands registered with the undo manager
 * so they can be undone and redone.
 */
package com.intellij.persistence.database.psi;

import com.intellij.j2ee.openapi.ex.DataSourceManagerEx;
import com.intellij.j2ee.openapi.impl.DataSourceManagerImpl;
import com.intellij.javaee.dataSource.DataSource;
import com.intellij.javaee.dataSource.DataSourceListener;
import com.intellij.javaee.dataSource.DataSourceManager;
import com.intellij.javaee.module.view.dataSource.DataSourcePropertiesDialog;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.command.undo.GlobalUndoableAction;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UndoableAction;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.database.DbUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.text.UniqueNameGenerator;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class DefaultDbPsiManager implements DbPsiManagerSpi {
  /**
   * The map lives in the project element's user data rather than in a field, so every reader goes
   * through the facade and sees whichever map initElementMap stored last.
   */
  private final static Key<Map<DataSource, DbDataSourceElement>> DS_MAP_KEY = Key.create("DATASOURCE_MAP_KEY");

  private final DbPsiFacade myDbFacade;

  private static Map<DataSource, DbDataSourceElement> getElementsMap(DbPsiFacade myDbFacade) {
    return myDbFacade.getProjectElement().getUserData(DS_MAP_KEY);
  }

  private static void initElementMap(final DbPsiFacade dbFacade, final DefaultDbPsiManager manager) {
    // Builds a new map from all current data sources and publishes a synchronized view of it,
    // replacing any earlier map wholesale along with all its wrapper elements.
    final Map<DataSource, DbDataSourceElement> map = new THashMap<DataSource, DbDataSourceElement>();
    for (final DataSource dataSource : DataSourceManager.getInstance(dbFacade.getProject()).getDataSources()) {
      map.put(dataSource, dbFacade.createDataSourceWrapperElement(dataSource, manager));
    }
    dbFacade.getProjectElement().putUserData(DS_MAP_KEY, Collections.synchronizedMap(map));
  }

  public DefaultDbPsiManager(final DbPsiFacade dbFacade) {
    myDbFacade = dbFacade;
    // Must run before any getter: getElementsMap reads user data that only initElementMap stores.
    initialize();
  }

  private void initialize() {
    final DataSourceManager dsManager = DataSourceManager.getInstance(myDbFacade.getProject());
    initElementMap(myDbFacade, this);
    dsManager.addDataSourceListener(new DataSourceListener() {
      public void dataSourceAdded(DataSource dataSource) {
        // Each add or remove also clears the facade caches so later lookups such as findDataSource
        // see the updated map.
        getElementsMap(myDbFacade).put(dataSource, myDbFacade.createDataSourceWrapperElement(dataSource, DefaultDbPsiManager.this));
        myDbFacade.clearCaches();
      }

      public void dataSourceRemoved(DataSource dataSource) {
        getElementsMap(myDbFacade).remove(dataSource);
        myDbFacade.clearCaches();
      }

      public void dataSourceChanged(@Nullable DataSource dataSource) {
        if (dataSource == null) {
          // A null source means an unspecified change, so the map is rebuilt and every data source
          // gets a new wrapper element.
          initElementMap(myDbFacade, DefaultDbPsiManager.this);
        }
        else {
          // For a known source the existing wrapper is kept and only its caches are cleared; this
          // lookup expects the source to be a key in the map already.
          getElementsMap(myDbFacade).get(dataSource).clearCaches();
        }
        myDbFacade.clearCaches();
      }
    }, myDbFacade.getProject());

  }

  @Override
  public List<DbDataSourceElement> getDataSources() {
    // Returns a copy, so callers can iterate without holding the synchronized map's lock and are
    // unaffected by later listener updates.
    return new ArrayList<DbDataSourceElement>(getElementsMap(myDbFacade).values());
  }

  @Override
  public void removeDataSource(DbDataSourceElement dataSourceElement) {
    // Only elements backed by a DataSource can be removed; any other delegate throws
    // UnsupportedOperationException.
    if (!(dataSourceElement.getDelegate() instanceof DataSource)) throw new UnsupportedOperationException();
    final DataSource dataSource = (DataSource)dataSourceElement.getDelegate();
    processAddOrRemove(dataSource, dataSourceElement.getContainingFile(), false);
  }

  @Override
  public void editDataSource(DbDataSourceElement dataSourceElement) {
    // Only LocalDataSource delegates can be edited, and the manager is told of the update only
    // when the dialog is confirmed.
    if (!(dataSourceElement.getDelegate() instanceof LocalDataSource)) throw new UnsupportedOperationException();
    final LocalDataSource dataSource = (LocalDataSource)dataSourceElement.getDelegate();
    final DataSourcePropertiesDialog dialog = new DataSourcePropertiesDialog(dataSource, dataSourceElement.getProject(), false);
    dialog.show();
    if (dialog.isOK()) {
      DataSourceManagerEx.getInstanceEx(dataSourceElement.getProject()).updateDataSource(dataSource);
    }
  }

  @Override
  public DbDataSourceElement addDataSource(final @Nullable DbDataSourceElement template) {
    // A null template creates a blank source; a template whose delegate is not a LocalDataSource
    // is rejected.
    if (template != null && !(template.getDelegate() instanceof LocalDataSource)) {
      throw new UnsupportedOperationException();
    }
    final LocalDataSource templateDataSource = template == null ? null: (LocalDataSource)template.getDelegate();
    DataSource dataSource = doAddDatasource(myDbFacade, templateDataSource);
    if (dataSource == null) return null;
    // The new wrapper is found by unique id, relying on the listener having already put it into
    // the map during the add command.
    return myDbFacade.findDataSource(dataSource.getUniqueId());
  }

  public void tuneCreateDataSourceAction(Presentation presentation) {
    presentation.setIcon(DatabaseIcons.DB_ICON);
    presentation.setText(DatabaseMessages.message("action.text.create.jdbc.datasource"), true);
  }

  @Nullable
  private LocalDataSource doAddDatasource(final DbPsiFacade myDbFacade, final LocalDataSource template) {
    Project project = myDbFacade.getProject();
    // The base name is the template's name or the default message, made unique against the
    // project's existing data source names.
    final String dataSourceName = UniqueNameGenerator.generateUniqueName(
      template != null ? template.getName() : DatabaseMessages.message("default.datasource.name"),
      DbUtil.getExistingDataSourceNames(project));
    final DataSourceManagerImpl dataSourceManager = (DataSourceManagerImpl)DataSourceManager.getInstance(project);
    final LocalDataSource dataSource;
    final String cfgName;
    if (template != null) {
      // A template is copied and renamed, and its run configuration name is carried over to the
      // copy.
      dataSource = (LocalDataSource)template.copy(project, true);
      dataSource.setName(dataSourceName);
      cfgName = dataSourceManager.getRunConfigurationName(template);
    }
    else {
      dataSource = new LocalDataSource(dataSourceName, "", "jdbc://", "", "");
      cfgName = null;
    }
    dataSource.init();
    // The run configuration name is set before the dialog opens; on cancel it is reset to null so
    // no setting stays attached to the discarded source.
    dataSourceManager.setRunConfigurationName(dataSource, cfgName);
    final DataSourcePropertiesDialog dataSourcePropertiesDialog = new DataSourcePropertiesDialog(dataSource, project, true);
    dataSourcePropertiesDialog.show();
    if (dataSourcePropertiesDialog.isOK()){
      // Only a confirmed dialog registers the source, through the same undoable path used for
      // removal.
      processAddOrRemove(dataSource, myDbFacade.getProjectElement().getContainingFile(), true);
    }
    else {
      dataSourceManager.setRunConfigurationName(dataSource, null);
      return null;
    }
    return dataSource;
  }

  public void processAddOrRemove(final DataSource dataSource, final PsiFile containingFile, final boolean added) {
    final DataSourceManagerEx managerEx = DataSourceManagerEx.getInstanceEx(containingFile.getProject());
    // undoable action that adds or removes the data source
    final UndoableAction action = new GlobalUndoableAction(new VirtualFile[]{containingFile.getVirtualFile()}) {
      public void undo() throws UnexpectedUndoException {
        if (added) {
          managerEx.removeDataSource(dataSource);
        }
        else {
          managerEx.addDataSource(dataSource);
        }
      }

      public void redo() throws UnexpectedUndoException {
        if (added) {
          managerEx.addDataSource(dataSource);
        }
        else {
          managerEx.removeDataSource(dataSource);
        }
      }
    };
    new WriteCommandAction(containingFile.getProject(),
                           added ? DatabaseMessages.message("command.name.add.data.source") : DatabaseMessages.message("command.name.remove.data.source")) {
      protected void run(Result result) throws Throwable {
        // The change itself is made by calling redo inside the write command, then the same action
        // is registered, so doing, undoing and redoing share one code path.
        action.redo();
        UndoManager.getInstance(containingFile.getProject()).undoableActionPerformed(action);
      }
    }.execute();
  }

  public boolean isDataSourceElementValid(final DbDataSourceElement dataSourceElement) {
    // Validity is judged by the delegate still being a key in the current map, so after a full
    // rebuild an older wrapper for a source that still exists still counts as valid.
    return getElementsMap(myDbFacade).containsKey(dataSourceElement.getDelegate());
  }
}
