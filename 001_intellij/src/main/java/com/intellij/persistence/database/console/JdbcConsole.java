/*
 * Runs an SQL console bound to one local data source. The constructor wires a JdbcEngine, a
 * per-data-source history controller and a tabular result handler, and buildConsoleUi lays out the
 * input editor, the parameters panel and the toolbars. A script model splits the editor text into
 * statements, and a UI update runnable re-parses it when the document changes and feeds the caret
 * to the parameters panel. The run action maps the editor selection to a range of statements,
 * which goes through executeQueries to executeQueryInner and the engine. The future it returns
 * decides readiness, and settings are read from project properties when the UI is built and
 * written back after the properties dialog is accepted.
 */
package com.intellij.persistence.database.console;

import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.execution.process.ConsoleHistoryModel;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javaee.dataSource.DatabaseSchemaLoader;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.EmptyAction;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.persistence.DatabaseDataKeys;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.database.DbUtil;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.persistence.run.AbstractQueryLanguageConsole;
import com.intellij.persistence.run.ConsoleRunConfiguration;
import com.intellij.persistence.run.DefaultValuesExtractor;
import com.intellij.persistence.run.ScriptModel;
import com.intellij.persistence.run.ScriptModelBase;
import com.intellij.persistence.run.TableTabularDataHandler;
import com.intellij.persistence.run.ui.ParametersPanel;
import com.intellij.psi.PsiFile;
import com.intellij.ui.content.Content;
import com.intellij.util.PlatformIcons;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Console specialised for a JdbcEngine; the engine is created in the constructor and disposed
 * together with the console.
 */
public class JdbcConsole extends AbstractQueryLanguageConsole<JdbcEngine> {
  /**
   * Shared by getToolWindowId and getActiveConsoles, so every console lookup in a project goes
   * through this one id.
   */
  public static final String CONSOLE_TOOLWINDOW_ID = "Database Console";

  /**
   * Result page size used when no page size is stored or the stored text does not parse as an int.
   */
  private static final int DEFAULT_PAGE_SIZE = 1000;

  /**
   * Keys into the project-level PropertiesComponent; all consoles of a project share them, so
   * values saved from one console's dialog are what consoles built later start with.
   */
  @NonNls private static final String PROPERTY_PAGE_SIZE = "JdbcConsole.ResultPageSize";
  @NonNls private static final String PROPERTY_CONNECTION_AUTOCOMMIT = "JdbcConsole.Connection.Autocommit";
  @NonNls private static final String PROPERTY_RESULTS_IN_NEW_TAB = "JdbcConsole.ResultInNewTab";
  @NonNls private static final String PROPERTY_PARAMETER_PATTERN = "JdbcConsole.ParameterPattern";
  @NonNls private static final String PROPERTY_ENABLE_PARAMETER_PATTERN = "JdbcConsole.EnableParameterPattern";
  @NonNls private static final String PROPERTY_STATEMENT_SEPARATOR = "JdbcConsole.PlainText.StatementSeparator";

  /**
   * Initial input text; never null because of notNullize, and put into the editor only when
   * non-empty.
   */
  private final String myQuery;

  private ParametersPanel myParamPanel;
  private ScriptModel myScriptModel;
  private AnAction myPropertiesAction;
  private AnAction myRunAction;
  private AnAction myCloseAction;
  private AnAction myTerminateAction;
  private String myConfigurationName;
  /**
   * Future of the last statement started by executeQueryInner; null until the first run, and
   * isReady treats null as idle.
   */
  private Future<?> myFuture;
  private final TableTabularDataHandler myTabularDataHandler;
  private final ConsoleHistoryController myHistoryController;

  public AnAction getRunAction() {
    return myRunAction;
  }

  /**
   * Uses the data source's stored dialect id when it names a registered Language; an empty or
   * unknown id falls back to guessSqlDialect.
   */
  public static Language getDialect(final Project project, final LocalDataSource dataSource) {
    final String defaultDialect = dataSource.getDefaultDialect();
    final Language lang = StringUtil.isEmpty(defaultDialect) ? null : Language.findLanguageByID(defaultDialect);
    return lang == null ? DbUtil.guessSqlDialect(project, dataSource) : lang;
  }

  public JdbcConsole(@NotNull final Project project, @NotNull final LocalDataSource dataSource,
                     @Nullable final ConsoleRunConfiguration configuration, final String query) {
    // getDialect is static so it can be evaluated here, before the superclass constructor has run.
    super(project, dataSource.getName(), getDialect(project, dataSource), new JdbcEngine(project, dataSource, configuration));
    // History is keyed by the "db" type and the data source's unique id, so consoles on the same
    // data source share one history.
    myHistoryController = new ConsoleHistoryController("db", getEngine().getDataSource().getUniqueId(), getLanguageConsole(), new ConsoleHistoryModel());
    myTabularDataHandler = new MyTabularDataHandler(new DefaultValuesExtractor(new ExternalObjectConverter()), getEngine());
    // Output routing is installed before any statement can run, since the UI is built and actions
    // created only afterwards.
    getEngine().setOutputHandler(new MyOutputHandler());

    myQuery = StringUtil.notNullize(query);
    // The configuration name is kept only to suffix the console tab title in buildConsoleUi.
    myConfigurationName = configuration == null ? null : configuration.getName();

    // Ties the engine's lifetime to the console so disposing the console disposes the engine.
    Disposer.register(this, getEngine());
  }

  public LocalDataSource getDataSource() {
    return getEngine().getDataSource();
  }

  @Override
  protected PlaceInGrid getResultPlaceInGrid() {
    return PlaceInGrid.center;
  }

  public static List<JdbcConsole> getActiveConsoles(Project project) {
    return AbstractQueryLanguageConsole.getActiveConsoles(project, JdbcConsole.CONSOLE_TOOLWINDOW_ID);
  }

  public TableTabularDataHandler getTabularDataHandler() {
    return myTabularDataHandler;
  }

  public String getToolWindowId() {
    return CONSOLE_TOOLWINDOW_ID;
  }

  public Icon getToolWindowIcon() {
    return DatabaseIcons.CONSOLE_TOOLWINDOW_ICON;
  }

  /**
   * Answers only the help id; every other data key is left for other providers.
   */
  public void calcData(final DataKey key, final DataSink sink) {
    if(PlatformDataKeys.HELP_ID.equals(key)) {
      sink.put(PlatformDataKeys.HELP_ID, "reference.runToolWindow.jdbcTab");
    }
  }

  /**
   * Ready means the UI is still alive and no statement is running, i.e. no future yet or the
   * previous one has completed.
   */
  public boolean isReady() {
    return !getUi().isDisposed() && (myFuture == null || myFuture.isDone());
  }

  /**
   * Order matters: the script model and parameters panel must exist before createActionGroup and
   * the final updateUiRunnable call, both of which use them.
   */
  protected void buildConsoleUi() {
    getLanguageConsole().setPrompt("sql> ");
    // Attaches the data source's PSI element to the console file so SQL in the editor can be
    // resolved against that data source.
    getLanguageConsole().getFile().putUserData(DatabaseDataKeys.DATA_SOURCE_KEY, DbPsiFacade.getInstance(getProject()).findDataSource(getEngine().getDataSource().getUniqueId()));

    final PropertiesComponent storage = PropertiesComponent.getInstance(getProject());
    // An unset property means autocommit on; once set, the stored boolean decides.
    getEngine().setAutocommit(!storage.isValueSet(PROPERTY_CONNECTION_AUTOCOMMIT) || storage.isTrueValue(PROPERTY_CONNECTION_AUTOCOMMIT));
    // Tabs are reused only when "results in new tab" was explicitly stored as false; unset means
    // each result opens a new tab.
    getTabularDataHandler().setReuseTab(storage.isValueSet(PROPERTY_RESULTS_IN_NEW_TAB) && !storage.isTrueValue(PROPERTY_RESULTS_IN_NEW_TAB));
    // A missing value or text such as "abc" yields DEFAULT_PAGE_SIZE, 1000.
    getTabularDataHandler().setPageSize(StringUtil.parseInt(storage.getValue(PROPERTY_PAGE_SIZE), DEFAULT_PAGE_SIZE));
    DataExportPropertiesComponent.restoreExporterProperties(getValuesExtractor(), storage);

    // Each run removes the console content if its file was closed in the editor. Otherwise it
    // re-parses the script model and refreshes the parameters panel only when the document's
    // modification stamp changed since the last run, and always passes the caret offset to the
    // panel.
    final Runnable updateUiRunnable = new Runnable() {
      private long myDocumentTimestamp = -1;

      public void run() {
        final VirtualFile file = getLanguageConsole().getFile().getVirtualFile();
        final Content content = getContent();
        // the console file was closed in the editor: close the console content too
        if (content != null && file != null && !FileEditorManager.getInstance(getProject()).isFileOpen(file) && content.isValid()) {
          content.getManager().removeContent(content, true);
          return;
        }

        final int offset = getLanguageConsole().getCurrentEditor().getCaretModel().getOffset();
        final Document editorDocument = getLanguageConsole().getEditorDocument();
        final long stamp = editorDocument.getModificationStamp();
        // Skipping unchanged documents keeps repeated UI updates from re-parsing the whole script
        // each time.
        if (stamp != myDocumentTimestamp) {
          myScriptModel.documentChanged(editorDocument);
          myParamPanel.documentChanged();
          myDocumentTimestamp = stamp;
        }
        myParamPanel.caretPositionChanged(offset);
      }
    };
    // The runnable dereferences myScriptModel and myParamPanel, which are assigned just below; it
    // is also called directly at the end of this method once both exist.
    getLanguageConsole().setUiUpdateRunnable(updateUiRunnable);
    myScriptModel = createScriptModel(getLanguageConsole().getFile());
    myParamPanel = new ParametersPanel(getProject()) {

      // Highlighters created by the last selectRanges call, so the next call can remove exactly
      // those.
      private final ArrayList<RangeHighlighter> myHighlighters = new ArrayList<RangeHighlighter>();

      protected ScriptModel getScriptModel() {
        return myScriptModel;
      }

      // Clears the selection and earlier highlights in every editor showing the console document,
      // then highlights each range with search-result colours and moves the caret to the first
      // range's start. A call with no ranges only clears.
      protected void selectRanges(final TextRange... ranges) {
        HighlightManager highlightManager = HighlightManager.getInstance(JdbcConsole.this.getProject());
        final Editor[] editors = EditorFactory.getInstance().getEditors(getLanguageConsole().getEditorDocument(), JdbcConsole.this.getProject());

        for(Editor editor: editors) {
          editor.getSelectionModel().removeSelection();
          for(RangeHighlighter highlighter: myHighlighters) {
            highlightManager.removeSegmentHighlighter(editor, highlighter);
          }
        }
        myHighlighters.clear();

        if(ranges.length > 0) {
          final TextAttributes attributes = EditorColorsManager.getInstance().getGlobalScheme().getAttributes(EditorColors.SEARCH_RESULT_ATTRIBUTES);
          for(Editor editor: editors) {
            for(TextRange range: ranges) {
              // The list argument collects the new highlighters into myHighlighters for later
              // removal.
              highlightManager.addRangeHighlight(editor, range.getStartOffset(), range.getEndOffset(), attributes, true, myHighlighters);
            }
            editor.getCaretModel().moveToOffset(ranges[0].getStartOffset());
          }
        }
      }
    };
    getTabularDataHandler().resetOutputTabCounter();

    getUi().getDefaults().initTabDefaults(0, DatabaseMessages.message("jdbc.console.tab.title"), null);
    getUi().getOptions().setMoveToGridActionEnabled(false).setMinimizeActionEnabled(false);
    // Both contents go into tab 0; the preferred focus component decides what receives focus when
    // the content is selected.
    final Content param = getUi().createContent("Parameters", myParamPanel, DatabaseMessages.message("jdbc.console.tab.title.parameters"), PlatformIcons.PARAMETER_ICON, myParamPanel.getPreferredFocusedComponent());
    final String title = DatabaseMessages.message("jdbc.console.tab.title.console") + (myConfigurationName != null ? " (" + myConfigurationName + ")" : "");
    final Content output = getUi().createContent("Input", getConsoleView().getComponent(), title, DatabaseIcons.CONSOLE_OUTPUT_ICON, getConsoleView().getPreferredFocusableComponent());

    // createActionGroup must run after myParamPanel is assigned, because it registers the panel's
    // shortcuts and its actions call into the panel.
    getUi().getOptions().setLeftToolbar(createActionGroup(), ActionPlaces.UNKNOWN);
    if(StringUtil.isNotEmpty(myQuery)) getLanguageConsole().setInputText(myQuery);
    getLanguageConsole().setFullEditorMode(true);

    // Neither content can be closed on its own; the whole console is closed through myCloseAction
    // or by closing its file.
    output.setCloseable(false);
    param.setCloseable(false);

    getUi().addContent(output, 0, PlaceInGrid.center, false);
    getUi().addContent(param, 0, PlaceInGrid.right, false);

    // Toolbar for full editor mode; it matches the left toolbar from createActionGroup except for
    // the layout actions.
    final DefaultActionGroup toolbar = new DefaultActionGroup();
    toolbar.add(myRunAction);
    toolbar.add(myHistoryController.getBrowseHistory());
    toolbar.addSeparator();
    toolbar.add(myPropertiesAction);
    toolbar.addSeparator();
    toolbar.add(myTerminateAction);
    toolbar.add(myCloseAction);

    getLanguageConsole().setFullEditorActions(toolbar);
    // First sync of script model, parameters panel and caret with the initial text.
    updateUiRunnable.run();
  }

  /**
   * For SQL Server or Sybase with more than one statement, joins the non-empty statement texts
   * into one batch and runs it once, returning true. For example the statements "select 1", "" and
   * "select 2" on SQL Server become "select 1;\nselect 2", and on Sybase "select 1\nselect 2". Any
   * other case runs through the superclass.
   */
  protected boolean executeQueriesInner(ScriptModel model) {
    if(model.getStatementsCount() > 1 && (DatabaseSchemaLoader.isMicrosoft(getDataSource()) || DatabaseSchemaLoader.isSybase(getDataSource()))) {
      final String separator = DatabaseSchemaLoader.isMicrosoft(getDataSource()) ? ";\n" : "\n";
      final StringBuilder sb = new StringBuilder();
      boolean first = true;
      for(int i = 0, len = model.getStatementsCount(); i < len; i++) {
        final String query = model.getStatementText(i, true);
        if (!StringUtil.isEmpty(query)) {
          if(first) first = false; else sb.append(separator);
          sb.append(query);
        }
      }

      executeQueryInner(sb.toString());
      return true;
    } else {
      return super.executeQueriesInner(model);
    }
  }

  /**
   * Records the query in history before starting it, and keeps the future so isReady reports busy
   * until the statement finishes; no parameter values are passed.
   */
  protected void executeQueryInner(final String query) {
    myHistoryController.getModel().addToHistory(query);
    myFuture = ((JdbcEngine)getEngine()).executeStatement(query, Collections.emptyMap());
  }

  /**
   * Shows a status bar hint with the first shortcut of the previous and next history actions, only
   * when history exists and both actions have at least one shortcut.
   */
  protected void doAfterCommandResultDisplayed() {
    if (myHistoryController.getModel().hasHistory(true)) {
      Shortcut[] prevShortcuts = myHistoryController.getHistoryPrev().getShortcutSet().getShortcuts();
      Shortcut[] nextShortcuts = myHistoryController.getHistoryNext().getShortcutSet().getShortcuts();
      if (prevShortcuts.length > 0 && nextShortcuts.length > 0) {
        String text1 = KeymapUtil.getShortcutText(prevShortcuts[0]);
        String text2 = KeymapUtil.getShortcutText(nextShortcuts[0]);
        WindowManager.getInstance().getIdeFrame(getProject()).getStatusBar()
            .setInfo(DatabaseMessages.message("jdbc.console.history.message.0.1", text1, text2));
      }
    }
  }

  /**
   * Creates the console actions, installs the history controller, binds shortcuts to the console
   * editor component and returns the left toolbar group.
   */
  private ActionGroup createActionGroup() {
    myRunAction = new DumbAwareAction(null, null, IconLoader.getIcon("/actions/execute.png")) {
      public void update(AnActionEvent e) {
        // Flushing pending UI updates makes the script model reflect the latest text before the
        // selection is mapped to statements.
        getLanguageConsole().flushAllUiUpdates();
        final int[] firstAndCount = getSelectedStatements();
        // Enabled only while idle and when the selection covers at least one statement.
        e.getPresentation().setEnabled(isReady() && firstAndCount[0] > -1 && firstAndCount[1] > 0);
      }

      public void actionPerformed(AnActionEvent e) {
        // Commits any parameter value still being edited so the run uses it.
        myParamPanel.commit();
        final int[] firstAndCount = getSelectedStatements();
        if(firstAndCount[0] > -1 && firstAndCount[1] > 0) {
          runExecuteActionInner(firstAndCount[0], firstAndCount[1]);
        }
      }

      // Returns {first statement index, count}. The selection end is exclusive, so it is stepped
      // back one; an end outside any statement (-1) is moved inward until it hits one. Example:
      // selection 10..30 with statement 0 at 12..20 and statement 1 at 22..40 gives start 10 → 11
      // → 12 → 0, end 29 → 1, so {0, 2}. With no selection both ends are the caret, and a caret
      // outside any statement leaves first at -1, which callers reject.
      int[] getSelectedStatements() {
        Editor lastEditor = getLanguageConsole().getCurrentEditor();
        int startPos = lastEditor.getSelectionModel().getSelectionStart();
        int endPos = lastEditor.getSelectionModel().getSelectionEnd();
        int first = myScriptModel.getStatementAt(startPos);
        int last = startPos == endPos ? first : myScriptModel.getStatementAt(--endPos);

        while (first < 0 && ++startPos <= endPos) first = myScriptModel.getStatementAt(startPos);
        while (last < 0 && --endPos >= startPos) last = myScriptModel.getStatementAt(endPos);
        int count = last - first + 1;
        return new int[] {first, count};
      }

    };
    // Stops the running statement; enabled only while the engine reports it has started.
    myTerminateAction = new DumbAwareAction(null, null, IconLoader.getIcon("/actions/suspend.png")) {
      public void actionPerformed(AnActionEvent e) {
        getEngine().terminate();
      }

      @Override
      public void update(final AnActionEvent e) {
        e.getPresentation().setEnabled(getEngine().isStarted());
      }
    };
    myCloseAction = new DumbAwareAction("Close", "Close", IconLoader.getIcon("/actions/cancel.png")) {
      public void actionPerformed(AnActionEvent e) {
        // Disposes the console content, which leads to dispose and the closing of the console's
        // file.
        getContent().getManager().removeContent(getContent(), true);
      }

      @Override
      public void update(final AnActionEvent e) {
        e.getPresentation().setEnabled(true);
      }
    };


    // F4 handler: if focus is outside the console editor it first moves focus there; with focus
    // inside, it edits the parameter at the caret.
    final AnAction editParameterAction = new DumbAwareAction() {
      public void actionPerformed(final AnActionEvent e) {
        final Component owner = FocusManager.getCurrentManager().getFocusOwner();
        final Editor currentEditor = getLanguageConsole().getCurrentEditor();
        if (owner == null || !SwingUtilities.isDescendingFrom(owner, currentEditor.getComponent())) {
          IdeFocusManager.getInstance(getProject()).requestFocus(currentEditor.getContentComponent(), true);
        } else {
          myParamPanel.tryEditParameterValue(currentEditor.getCaretModel().getOffset());
        }
      }
    };

    myPropertiesAction = new DumbAwareAction(null, null, PlatformIcons.PROPERTIES_ICON) {
      public void actionPerformed(AnActionEvent e) {
        showPropertiesDialog(getProject());
      }
    };


    // Multiline history lets whole scripts be recalled; stored history for the data source URL is
    // loaded only when the editor document is empty at this point.
    myHistoryController.setMultiline(true).install();
    if(getLanguageConsole().getEditorDocument().getTextLength() == 0) {
      myHistoryController.loadHistory(getEngine().getDataSource().getUrl());
    }
    // Hidden from menus and toolbars, so it is reached only through its F4 shortcut.
    editParameterAction.getTemplatePresentation().setVisible(false);

    JComponent shortcutTarget = getLanguageConsole().getConsoleEditor().getComponent();
    editParameterAction.registerCustomShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)), shortcutTarget);
    // Binds the keymap shortcuts of these action ids to the console editor component, so they work
    // while the editor has focus.
    EmptyAction.setupAction(myRunAction, "Console.Jdbc.Execute", shortcutTarget);
    EmptyAction.setupAction(myPropertiesAction, "Console.Jdbc.Properties", shortcutTarget);
    EmptyAction.setupAction(myCloseAction, "Console.Jdbc.Close", shortcutTarget);
    EmptyAction.setupAction(myTerminateAction, "Console.Jdbc.Terminate", shortcutTarget);

    // The parameters panel's own action shortcuts also become active inside the console editor.
    EmptyAction.registerActionShortcuts(myParamPanel, shortcutTarget);

    final DefaultActionGroup consoleActions = new DefaultActionGroup();
    consoleActions.add(myRunAction);
    consoleActions.add(myHistoryController.getBrowseHistory());
    consoleActions.addSeparator();
    consoleActions.add(myPropertiesAction);
    consoleActions.add(getUi().getOptions().getLayoutActions());
    consoleActions.addSeparator();
    consoleActions.add(myTerminateAction);
    consoleActions.add(myCloseAction);
    return consoleActions;
  }

  public ScriptModel getScriptModel() {
    return myScriptModel;
  }

  /**
   * Selects the text from the start of the first statement to the end of the last and runs the
   * sub-model for that range; only when executeQueries reports success is the range added to the
   * console's history. The assert states the index precondition that getSelectedStatements
   * guarantees before this is called.
   */
  private void runExecuteActionInner(int first, int count) {
    assert first >= 0 && count > 0 &&  first+count <= myScriptModel.getStatementsCount();
    final TextRange range = new TextRange(myScriptModel.getStatementRange(first).getStartOffset(), myScriptModel.getStatementRange(first + count - 1).getEndOffset());
    getLanguageConsole().getCurrentEditor().getSelectionModel().setSelection(range.getStartOffset(), range.getEndOffset());
    if(executeQueries(myScriptModel.subModel(range))) {
      getLanguageConsole().addCurrentToHistory(range, false, true);
    }
  }

  /**
   * Fills the dialog from the live console state, and on OK applies the settings, rebuilds the
   * script model if the dialect changed, re-parses and saves everything to project properties. The
   * editor regains focus whether or not OK was pressed.
   */
  private void showPropertiesDialog(Project project) {
    final JdbcConsolePropertiesDialog dialog = new JdbcConsolePropertiesDialog(project);
    dialog.getGeneral().setResultPageSize(getTabularDataHandler().getPageSize());
    dialog.getGeneral().setDialect(getLanguageConsole().getFile().getLanguage());
    dialog.getGeneral().setOpenResultsInNewTab(!getTabularDataHandler().isReuseTab());
    dialog.getGeneral().setAutocommit(getEngine().isAutocommit());
    // The separator is escaped for display, so a newline separator appears as the two characters
    // backslash and n; models that are not text models show none.
    dialog.getTextMode().setStatementsSeparator(myScriptModel instanceof TextScriptModel ? StringUtil.escapeStringCharacters(((TextScriptModel)myScriptModel).getStatementSeparator()) : null);
    // Models that are not ScriptModelBase show the pattern as enabled with no pattern text.
    dialog.getTextMode().setParamPatternEnabled(myScriptModel instanceof ScriptModelBase? ((ScriptModelBase)myScriptModel).isParameterPatternEnabled():true);
    dialog.getTextMode().setParamPattern(myScriptModel instanceof ScriptModelBase? ((ScriptModelBase)myScriptModel).getParameterPattern():null);
    dialog.getExport().reset(getValuesExtractor());
    dialog.show();
    if(dialog.isOK()) {
      getTabularDataHandler().setPageSize(dialog.getGeneral().getPageSize());
      getEngine().setAutocommit(dialog.getGeneral().isAutocommit());
      getTabularDataHandler().setReuseTab(!dialog.getGeneral().isOpenResultsInNewTab());

      // A changed dialect gets a new language, a re-attached data source and a new script model,
      // since the model type chosen by the factories depends on the file's language.
      if(dialog.getGeneral().getDialect() != getLanguageConsole().getFile().getLanguage()) {
        getLanguageConsole().setLanguage(dialog.getGeneral().getDialect());
        getLanguageConsole().getFile().putUserData(DatabaseDataKeys.DATA_SOURCE_KEY, DbPsiFacade.getInstance(getProject()).findDataSource(getEngine().getDataSource().getUniqueId()));
        // createScriptModel applies the previously stored separator and pattern; the dialog values
        // applied just below then replace them.
        myScriptModel = createScriptModel(getLanguageConsole().getFile());
      }

      if(myScriptModel instanceof TextScriptModel) {
        ((TextScriptModel)myScriptModel).setStatementSeparator(dialog.getTextMode().getStatementsSeparator());
      }

      if(myScriptModel instanceof ScriptModelBase) {
        ((ScriptModelBase)myScriptModel).setParameterPattern(dialog.getTextMode().getParamPattern());
        ((ScriptModelBase)myScriptModel).setParameterPatternEnabled(dialog.getTextMode().isParamPatternEnabled());
      }

      // Re-parsing after changing separator or pattern keeps statement ranges and parameters in
      // step with the new rules.
      myScriptModel.documentChanged(getLanguageConsole().getEditorDocument());
      myParamPanel.documentChanged();

      final PropertiesComponent storage = PropertiesComponent.getInstance(project);
      DataExportPropertiesComponent.storeExporterProperties(getValuesExtractor(), storage, dialog.getExport());
      // Stored values feed createScriptModel and buildConsoleUi for consoles opened later in this
      // project.
      storage.setValue(PROPERTY_PAGE_SIZE, String.valueOf(getTabularDataHandler().getPageSize()));
      storage.setValue(PROPERTY_STATEMENT_SEPARATOR, dialog.getTextMode().getStatementsSeparator());
      storage.setValue(PROPERTY_ENABLE_PARAMETER_PATTERN, String.valueOf(dialog.getTextMode().isParamPatternEnabled()));
      storage.setValue(PROPERTY_PARAMETER_PATTERN, dialog.getTextMode().getParamPattern());
      storage.setValue(PROPERTY_CONNECTION_AUTOCOMMIT, String.valueOf(getEngine().isAutocommit()));
      storage.setValue(PROPERTY_RESULTS_IN_NEW_TAB, String.valueOf(!getTabularDataHandler().isReuseTab()));
    }
    selectEditor(getEditorComponent());
  }

  /**
   * After the superclass teardown, closes the console's file in the editor; the UI update runnable
   * does the reverse, removing the content when the file is closed first.
   */
  public void dispose() {
    super.dispose();
    final PsiFile file = getLanguageConsole().getFile();
    final VirtualFile virtualFile = file.getVirtualFile();
    assert virtualFile != null;
    FileEditorManager.getInstance(getProject()).closeFile(virtualFile);
  }


  /**
   * Takes the first non-null model offered by the registered ScriptModelFactory extensions, in
   * extension order, and falls back to a TextScriptModel. Stored separator and parameter settings
   * are applied only when set, so model defaults hold otherwise.
   */
  public static ScriptModel createScriptModel(PsiFile file) {
    final PropertiesComponent storage = PropertiesComponent.getInstance(file.getProject());
    ScriptModel model = null;
    for(ScriptModelFactory factory: Extensions.getExtensions(ScriptModelFactory.EP_NAME)) {
      model = factory.getScriptModel(file);
      if(model != null) break;
    }
    if(model == null) model = new TextScriptModel();

    if(model instanceof TextScriptModel && storage.isValueSet(PROPERTY_STATEMENT_SEPARATOR)) {
      ((TextScriptModel)model).setStatementSeparator(storage.getValue(PROPERTY_STATEMENT_SEPARATOR));
    }
    if(model instanceof ScriptModelBase && storage.isValueSet(PROPERTY_PARAMETER_PATTERN)) {
      ((ScriptModelBase)model).setParameterPattern(storage.getValue(PROPERTY_PARAMETER_PATTERN));
    }
    // Boolean.parseBoolean gives false for any stored text other than "true", ignoring case.
    if(model instanceof ScriptModelBase && storage.isValueSet(PROPERTY_ENABLE_PARAMETER_PATTERN)) {
      ((ScriptModelBase)model).setParameterPatternEnabled(Boolean.parseBoolean(storage.getValue(PROPERTY_ENABLE_PARAMETER_PATTERN)));
    }
    return model;
  }
}
