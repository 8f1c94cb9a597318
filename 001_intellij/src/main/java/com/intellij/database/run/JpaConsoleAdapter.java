/*
 * A query-language console whose session view is an inner AdaptingView that forwards grid hook-up
 * creation, tool window id and icon, console UI building and history logger creation back to this
 * console's abstract methods. After the super constructor, the console reads the view's data
 * consumer and parameter storage and panel into final fields. AdaptingView also answers the
 * virtual-file data key when the console editor is on. After each request is logged, it prints any
 * map-shaped query parameters to the console.
 */
package com.intellij.database.run;

import com.intellij.database.DataBus;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.run.session.BaseSessionView;
import com.intellij.database.run.session.ScriptingSessionView;
import com.intellij.database.run.ui.ParametersPanel;
import com.intellij.database.script.ScriptModel;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Query language console whose session view delegates grid data, tool window
 * and history logging to the subclass.
 */
public abstract class JpaConsoleAdapter<T> extends AbstractQueryLanguageConsole<T, JpaConsoleAdapter.AdaptingView> {
  protected static final String ID_CONSOLE = "Input";

  protected final ScriptingSessionDataConsumer myDataConsumer;
  protected final ScriptModel.PStorage myPStorage;
  protected final ParametersPanel myParamPanel;

  public JpaConsoleAdapter(@NotNull final Project project,
                           @NotNull final DataBus.Consuming messageBus,
                           @NotNull final T target,
                           @NotNull final String title,
                           @NotNull Language language) {
    super(project, messageBus, target, title, language);
    // Read through getView() after super(...) has run, so the console and its view share one data
    // consumer and one parameters holder's storage and panel.
    myDataConsumer = getView().getDataConsumer();
    ParametersHolder holder = getView().getParametersHolder();
    myPStorage = holder.getPStorage();
    myParamPanel = holder.getParamPanel();
  }

  @Override
  @NotNull
  protected AdaptingView createSessionView(@NotNull LanguageConsoleView languageConsole,
                                           @NotNull DataBus.Consuming messageBus,
                                           @NotNull ScriptModel<?> scriptModel) {
    // Passing this console as the session makes each AdaptingView forwarder call back into the
    // subclass through getSession().
    return new AdaptingView(languageConsole.getProject(), this, messageBus, languageConsole, scriptModel);
  }

  @NotNull
  public abstract GridDataHookUp<DataConsumer.Row, DataConsumer.Column> createGridDataHookUp(@NotNull final Disposable parent);

  @NotNull
  public abstract String getToolWindowId();

  @NotNull
  public abstract Icon getToolWindowIcon();

  protected abstract void buildConsoleUi(boolean consoleEditor);

  @NotNull
  protected AnAction initParameterView() {
    // Delegates to the view's holder, the same one whose storage and panel the constructor cached.
    return getView().getParametersHolder().initParameterView();
  }

  @NotNull
  protected abstract DataAuditor.ConsoleLogger createHistoryLogger(@NotNull final LanguageConsoleView consoleView);

  static class AdaptingView extends BaseSessionView<JpaConsoleAdapter<?>> implements ScriptingSessionView<JpaConsoleAdapter<?>> {
    private final ScriptingSessionDataConsumer myDataConsumer;
    private final ParametersHolder myParametersHolder;

    public AdaptingView(@NotNull Project project,
                        @NotNull JpaConsoleAdapter<?> console,
                        @NotNull DataBus.Consuming messageBus,
                        @NotNull LanguageConsoleView consoleView,
                        @NotNull ScriptModel<?> scriptModel) {
      super(project, messageBus, consoleView, console);
      // The consumer is installed against this view and kept for the console to read through
      // getDataConsumer().
      myDataConsumer = ScriptingSessionDataConsumer.install(getProject(), this);
      // The holder is built from the script model the view was created with, which ties parameter
      // storage to that script.
      myParametersHolder = new ParametersHolder(getProject(), this, scriptModel);
    }

    @Override
    @NotNull
    public ParametersHolder getParametersHolder() {
      return myParametersHolder;
    }

    @Override
    @NotNull
    public GridDataHookUp<DataConsumer.Row, DataConsumer.Column> createGridDataHookUp(@NotNull final Disposable parent) {
      // Forwards to the subclass implementation on the owning console; the parent disposable
      // passes through unchanged.
      return getSession().createGridDataHookUp(parent);
    }

    @Override
    @Nullable
    public Object getData(String dataId) {
      // Data from the base view wins; the virtual-file key is only answered here when the base
      // view returns null for it.
      final Object data = super.getData(dataId);
      if (data != null) return data;
      if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) {
        LanguageConsoleView console = getConsoleView();
        // With the console editor disabled there is no file to expose, so null is returned instead
        // of the console's virtual file.
        return console.isConsoleEditorEnabled() ? console.getVirtualFile() : null;
      }
      return null;
    }

    @NotNull
    public ScriptingSessionDataConsumer getDataConsumer() {
      return myDataConsumer;
    }

    @Override
    @NotNull
    public String getToolWindowId() {
      return getSession().getToolWindowId();
    }

    @Override
    @NotNull
    public Icon getToolWindowIcon() {
      return getSession().getToolWindowIcon();
    }

    @Override
    protected void buildConsoleUi(boolean consoleEditor) {
      getSession().buildConsoleUi(consoleEditor);
    }

    @NotNull
    @Override
    protected DataAuditor.ConsoleLogger createHistoryLogger(@NotNull final LanguageConsoleView consoleView) {
      return getSession().createHistoryLogger(consoleView);
    }

    @Override
    public void addRequestToHistory(@NotNull DataRequest.Context context) {
      // The base view logs the request first, so the parameter line appears after whatever the
      // base history output prints.
      super.addRequestToHistory(context);
      // Only query requests carry parameters; any other request kind yields null and prints
      // nothing.
      Object params = context.request instanceof DataRequest.QueryRequest ? ((DataRequest.QueryRequest)context.request).params : null;
      // Non-map or empty parameter values are skipped, so no empty "()" line is ever written.
      if (params instanceof Map && !((Map<?, ?>)params).isEmpty()) {
        StringBuilder sb = new StringBuilder("(");
        boolean first = true;
        // For params {id=5, name=x} this builds "(id=5, name=x)" plus a newline, in the map's own
        // entry-set iteration order.
        for (Map.Entry<?, ?> e : (Set<Map.Entry<?, ?>>)((Map<?, ?>)params).entrySet()) {
          // The flag suppresses the separator before the first entry, so commas fall only between
          // pairs.
          if (first) first = false;
          else sb.append(", ");
          sb.append(e.getKey()).append("=").append(e.getValue());
        }
        sb.append(")\n");
        getConsoleView().print(sb.toString(), ConsoleViewContentType.NORMAL_OUTPUT);
      }
    }
  }
}
