/*
 * An editor tab that shows a database table in an editable result grid backed by a JDBC engine,
 * with a log console below it in a splitter. The constructor builds the engine and a value
 * extractor restored from project properties, then the result panel. It ties all three disposables
 * to this editor, routes engine output to the console and the panel, loads the data and lays out
 * the toolbar and splitter. Page size and export options are saved when the properties dialog is
 * confirmed; the splitter proportion is saved on dispose.
 */
package com.intellij.persistence.database.editor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.ide.DataManager;
import com.intellij.ide.impl.TypeSafeDataProviderAdapter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javaee.dataSource.DatabaseTableData;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;
import com.intellij.openapi.editor.impl.EditorHeaderComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.database.console.DataExportPropertiesComponent;
import com.intellij.persistence.database.console.ExternalObjectConverter;
import com.intellij.persistence.database.console.JdbcEngine;
import com.intellij.persistence.run.DefaultValuesExtractor;
import com.intellij.persistence.run.OutputHandler;
import com.intellij.persistence.run.ui.TableResultPanel;
import com.intellij.ui.PopupHandler;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class DatabaseTableFileEditor extends UserDataHolderBase implements FileEditor, TypeSafeDataProvider {
  /**
   * The key for the splitter divider proportion. initComponents reads it and dispose writes it.
   */
  @NonNls private static final String PROPERTY_SPLITTER_PROPORTION = "Database.TableEditor.Splitter";
  /**
   * The key for the result page size. The constructor reads it with a default of 50, and it is
   * written when the properties dialog is confirmed.
   */
  @NonNls private static final String PROPERTY_PAGE_SIZE = "Database.TableEditor.PageSize";

  private final Project myProject;
  private final DatabaseTableData myTable;
  /**
   * Backs listener registration as FileEditor requires; nothing in this class fires property
   * events.
   */
  private final PropertyChangeSupport myPropertyChangeSupport = new PropertyChangeSupport(this);
  private final TableResultPanel myResultPanel;
  private final JdbcEngine myEngine;
  private final ConsoleView myLogConsole;

  private final JPanel myRootPanel = new JPanel(new BorderLayout());

  public DatabaseTableFileEditor(Project project, DatabaseTableData table) {
    myProject = project;
    myTable = table;

    // The cast requires the table's data source to be a LocalDataSource; any other kind throws
    // ClassCastException.
    LocalDataSource dataSource = (LocalDataSource) myTable.getDataSource();

    myEngine = new JdbcEngine(project, dataSource, null);

    final DefaultValuesExtractor valuesExtractor = new DefaultValuesExtractor(new ExternalObjectConverter());
    final PropertiesComponent storage = PropertiesComponent.getInstance(project);
    // Saved export options are restored before the result panel is built, so the panel starts with
    // them.
    DataExportPropertiesComponent.restoreExporterProperties(valuesExtractor, storage);

    // The override pre-fills the dialog from the current page size and extractor settings. On OK
    // it applies the new page size, stores the export options and saves the page size the panel
    // actually holds.
    myResultPanel = new TableResultPanel(myEngine, valuesExtractor) {
      public void showPropertiesDialog() {
        final DatabaseTableEditorPropertiesDialog dialog = new DatabaseTableEditorPropertiesDialog(myProject);
        dialog.getGeneral().setResultPageSize(myResultPanel.getPageSize());
        dialog.getExport().setIncludeHeader(valuesExtractor.isIncludeHeader());
        dialog.getExport().setIncludeRowNumbers(valuesExtractor.isIncludeRowNumbers());
        dialog.getExport().setStringOpeningQuote(valuesExtractor.getOpeningQuote());
        dialog.getExport().setStringClosingQuote(valuesExtractor.getClosingQuote());
        dialog.getExport().setValuesSeparator(valuesExtractor.getSeparator());
        dialog.show();
        if (dialog.isOK()) {
          myResultPanel.setPageSize(dialog.getGeneral().getPageSize());
          DataExportPropertiesComponent.storeExporterProperties(valuesExtractor, storage, dialog.getExport());
          storage.setValue(PROPERTY_PAGE_SIZE, String.valueOf(myResultPanel.getPageSize()));
        }
      }
    };
    // parseInt falls back to 50 when the stored value is absent or not a number.
    myResultPanel.setPageSize(StringUtil.parseInt(storage.getValue(PROPERTY_PAGE_SIZE), 50));

    myLogConsole = new ConsoleViewImpl(project, true);
    // Registering with the Disposer disposes the engine, console and result panel along with this
    // editor.
    Disposer.register(this, myEngine);
    Disposer.register(this, myLogConsole);
    Disposer.register(this, myResultPanel);

    myEngine.setEditable(true);
    // The output handler is installed before loadTableData, so output from the first load already
    // has the console and panel wrapper to go to.
    myEngine.setOutputHandler(OutputHandler.ConsoleOutputEx.createHandlerEx(myLogConsole, myResultPanel.getEDTSafeWrapper()));
    myResultPanel.loadTableData(table, 1);

    // Lookups made from inside the root panel reach calcData through this adapter.
    DataManager.registerDataProvider(myRootPanel, new TypeSafeDataProviderAdapter(this));
    initComponents();
  }

  private void initComponents() {
    final JPanel topPanel = new EditorHeaderComponent();
    // One action group serves both the grid's popup menu and the header toolbar.
    final ActionGroup actions = (ActionGroup) ActionManager.getInstance().getAction("Console.TableResult.Group");
    PopupHandler.installPopupHandler(myResultPanel.getTable(), actions, "EditorPopup", ActionManager.getInstance());
    final ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("EditorToolbar", actions, true);
    // Toolbar actions take their data context from the result panel, not from the toolbar itself.
    actionToolbar.setTargetComponent(myResultPanel);

    final JComponent toolbar = actionToolbar.getComponent();
    toolbar.setOpaque(false);
    topPanel.add(toolbar, BorderLayout.CENTER);
    myRootPanel.add(topPanel, BorderLayout.NORTH);

    final PropertiesComponent storage = PropertiesComponent.getInstance(myProject);
    // With no stored value the proportion is 0.9, giving the grid 90 percent and the console 10
    // percent of the height.
    float proportion = (float) StringUtil.parseDouble(storage.getValue(PROPERTY_SPLITTER_PROPORTION), .9);
    final Splitter splitter = new Splitter(true, proportion);
    splitter.setBackground(myResultPanel.getBackground());

    splitter.setFirstComponent(myResultPanel);

    final JComponent consoleComponent = myLogConsole.getComponent();
    splitter.setSecondComponent(consoleComponent);

    splitter.setDividerWidth(5);
    myRootPanel.add(splitter, BorderLayout.CENTER);
  }

  public Project getProject() {
    return myProject;
  }

  @NotNull
  public JComponent getComponent() {
    return myRootPanel;
  }

  public JComponent getPreferredFocusedComponent() {
    return myResultPanel.getTable();
  }

  @NotNull
  public String getName() {
    return myTable.toString();
  }

  @NotNull
  public FileEditorState getState(@NotNull FileEditorStateLevel level) {
    // No view state is kept: getState always returns the shared INSTANCE, and setState ignores
    // what it is given.
    return FileEditorState.INSTANCE;
  }

  public void setState(@NotNull FileEditorState state) {
  }

  public boolean isModified() {
    return false;
  }

  public boolean isValid() {
    return true;
  }

  public void selectNotify() {
  }

  public void deselectNotify() {
  }

  public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    myPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    myPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return null;
  }

  @NotNull
  public DatabaseTableEditorLocation getCurrentLocation() {
    // A new location is built on each call from the grid's current row and column.
    return new DatabaseTableEditorLocation(this, myResultPanel.getCurrentRow(), myResultPanel.getCurrentColumn());
  }

  public StructureViewBuilder getStructureViewBuilder() {
    return null;
  }

  public void dispose() {
    final PropertiesComponent storage = PropertiesComponent.getInstance(myProject);
    // The proportion is read through the result panel's parent, which relies on initComponents
    // having placed the panel in the splitter.
    storage.setValue(PROPERTY_SPLITTER_PROPORTION, String.valueOf(((Splitter) myResultPanel.getParent()).getProportion()));
  }

  public void calcData(final DataKey key, final DataSink sink) {
    if (PlatformDataKeys.HELP_ID.equals(key)) {
      // Only HELP_ID is answered; any other key leaves the sink untouched.
      sink.put(PlatformDataKeys.HELP_ID, "reference.table.editor");
    }
  }
}
