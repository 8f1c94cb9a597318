/*
 * Presents a JDBC console session as a scripting session view on top of the base JDBC session
 * view. The constructor wires a data consumer, a parameters holder, the run action and the
 * parameter toggle action. The overrides adjust how the view is shown, what reaches console
 * history, the toolbar contents and what happens when loading starts or stops. Query results reach
 * the grid through a hook-up whose message bus is wrapped so that each filtered bus also feeds the
 * session logger. Closing the tool window content also asks to dispose the console file.
 */
package com.intellij.database.run.session;

import com.intellij.database.DataBus;
import com.intellij.database.console.BaseJdbcSessionView;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.DatabaseGridDataHookUp;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.datagrid.GridDataHookUpManager;
import com.intellij.database.editor.DatabaseEditorHelper;
import com.intellij.database.run.ConsoleDataRequest;
import com.intellij.database.run.ParametersHolder;
import com.intellij.database.run.ScriptingSessionDataConsumer;
import com.intellij.database.run.audit.JdbcScriptingSessionLogger;
import com.intellij.database.run.audit.SessionLogger;
import com.intellij.database.script.ScriptModel;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.sql.dialects.SqlLanguageDialect;

import icons.DatabaseIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public class JdbcScriptingSessionView extends BaseJdbcSessionView<JdbcConsole> implements ScriptingSessionView<JdbcConsole> {
  private final ScriptingSessionDataConsumer myDataConsumer;
  private final ParametersHolder myParametersHolder;

  private final AnAction myRunAction;
  private final AnAction myToggleAction;

  public JdbcScriptingSessionView(@NotNull JdbcConsole session,
                                  @NotNull DataBus.Consuming messageBus,
                                  @NotNull LanguageConsoleView consoleView,
                                  @NotNull ScriptModel<?> scriptModel) {
    super(consoleView, session, messageBus);
    myDataConsumer = ScriptingSessionDataConsumer.install(getProject(), this);
    myParametersHolder = new ParametersHolder(getProject(), this, scriptModel);

    myRunAction = ActionManager.getInstance().getAction("Console.Jdbc.Execute");
    // The toggle action comes from initializing the parameter view, so it needs myParametersHolder
    // to be assigned first.
    myToggleAction = myParametersHolder.initParameterView();
  }

  @Override
  public @NotNull Promise<Void> show(boolean activate, boolean requestFocus) {
    // Without activation, only the content is initialized and an already resolved promise is
    // returned, so callers can chain on it without waiting for the base show.
    if (!activate) {
      ensureContentInitialized(false);
      return Promises.resolvedPromise();
    }
    else {
      return super.show(true, requestFocus);
    }
  }

  public @NotNull AnAction getRunAction() {
    return myRunAction;
  }

  public @NotNull AnAction getToggleAction() {
    return myToggleAction;
  }

  @Override
  public void addRequestToHistory(@NotNull DataRequest.Context context) {
    String query = context.getQuery();
    // Only non-empty queries from console requests go into console history; other requests reach
    // only the base implementation.
    if (!StringUtil.isEmpty(query) && context.request instanceof ConsoleDataRequest) {
      // The cast assumes the console language is a SQL dialect; any other language would throw
      // ClassCastException.
      SqlLanguageDialect dialect = (SqlLanguageDialect)getSession().getLanguageConsole().getLanguage();
      boolean transactSql = dialect.getDatabaseDialect().getFamilyId().isTransactSql();
      // Transact-SQL family queries are stored unchanged; for other dialects "select 1" is stored
      // as "select 1;".
      String queryInHistory = transactSql ? query : query + ";";
      ConsoleHistoryController.addToHistory(getConsoleView(), queryInHistory);
    }
    // Runs for every request, whether or not it was added to console history.
    super.addRequestToHistory(context);
  }

  @Override
  public @NotNull String getToolWindowId() {
    return SESSION_TOOLWINDOW_ID;
  }

  @Override
  public @NotNull Icon getToolWindowIcon() {
    return DatabaseIcons.ToolWindowConsole;
  }

  @Override
  public @NotNull PlaceInGrid getResultsPlaceInView() {
    return PlaceInGrid.center;
  }

  @Override
  public @NotNull ParametersHolder getParametersHolder() {
    return myParametersHolder;
  }

  @Override
  public void startLoading() {
    super.startLoading();
    // Refreshes the console file's editor presentation after the base class has changed its
    // loading state; stopLoading does the same.
    updateFilePresentation();
  }

  @Override
  public void stopLoading() {
    super.stopLoading();
    updateFilePresentation();
  }

  @Override
  public @NotNull GridDataHookUp<DataConsumer.Row, DataConsumer.Column> createGridDataHookUp(@NotNull Disposable parent) {
    JdbcConsole session = getSession();
    // Wraps the session bus so the session logger is attached to every bus that the hook-up
    // filters for an owner.
    DataBus.Consuming persistentMessageBus = new PersistentLoggingBus(session.getMessageBus(), getSessionLogger());
    DatabaseGridDataHookUp hookUp = GridDataHookUpManager.getInstance(getProject())
      .createDatabaseHookUp(persistentMessageBus, new Sender(session), parent);
    return hookUp;
  }

  public void updateFilePresentation() {
    FileEditorManagerEx manager = FileEditorManagerEx.getInstanceEx(getProject());
    manager.updateFilePresentation(getConsoleView().getVirtualFile());
  }

  @Override
  protected @NotNull SessionLogger createAuditor() {
    return new JdbcScriptingSessionLogger(this);
  }

  @Override
  protected void buildConsoleUi(boolean focused) {
    // The counter is reset before the base class rebuilds the UI, so output tab numbering starts
    // over for the rebuilt console.
    myDataConsumer.resetOutputTabCounter();
    super.buildConsoleUi(focused);
  }

  @Override
  protected void populateActionGroup(@NotNull DefaultActionGroup group) {
    ActionManager actionManager = ActionManager.getInstance();
    AnAction consoleGroup = actionManager.getAction("Console.Dialect.SpecificGroup");
    // The dialect-specific group may not be registered, in which case it is skipped.
    if (consoleGroup != null) {
      group.add(consoleGroup);
    }
    group.addSeparator();
    group.add(actionManager.getAction("Database.Settings"));
    group.add(myToggleAction);
    group.add(ConsoleHistoryController.getController(getConsoleView()).getBrowseHistory());
    group.add(getUi().getOptions().getLayoutActions());
    group.addSeparator();
    // Base class actions come after the separator, below the ones added here.
    super.populateActionGroup(group);
  }

  @Override
  protected void closeToolWindowContent() {
    super.closeToolWindowContent();
    // Runs after the base close; whether the console file is actually disposed is decided inside
    // disposeConsoleIfSafe.
    DatabaseEditorHelper.disposeConsoleIfSafe(getSession().getVirtualFile(), FileEditorManager.getInstance(this.getProject()));
  }

  /*
   * DataBus.Consuming wrapper that attaches the session logging auditor to every filtered bus.
   */
  private static class PersistentLoggingBus implements DataBus.Consuming {
    private final DataBus.Consuming myParent;
    private final DataAuditor myLoggingAuditor;

    PersistentLoggingBus(@NotNull DataBus.Consuming parent, @NotNull DataAuditor auditor) {
      myParent = parent;
      myLoggingAuditor = auditor;
    }

    @Override
    public DataBus.Consuming filterFor(@NotNull DataRequest.OwnerEx owner) {
      DataBus.Consuming filteredBus = myParent.filterFor(owner);
      // The auditor goes onto the filtered bus rather than the parent, so it is attached once per
      // filterFor call.
      filteredBus.addAuditor(myLoggingAuditor);
      return filteredBus;
    }

    @Override
    public DataProducer getDataProducer() {
      // The remaining methods delegate unchanged, so an auditor added through the wrapper itself
      // goes straight to the parent bus.
      return myParent.getDataProducer();
    }

    @Override
    public void addConsumer(@NotNull DataConsumer dataConsumer) {
      myParent.addConsumer(dataConsumer);
    }

    @Override
    public void addAuditor(@NotNull DataAuditor dataAuditor) {
      myParent.addAuditor(dataAuditor);
    }
  }

  /**
   * Lets the grid hook-up subscribe to search path updates by registering receivers with the
   * console session.
   */
  private static class Sender implements JdbcConsole.SearchPathSender {
    private final JdbcConsole mySession;

    Sender(@NotNull JdbcConsole session) {
      mySession = session;
    }

    @Override
    public void subscribe(@NotNull JdbcConsole.SearchPathReceiver receiver) {
      // The same receiver object is passed for both parameters of addReceiver.
      mySession.addReceiver(receiver, receiver);
    }
  }
}
