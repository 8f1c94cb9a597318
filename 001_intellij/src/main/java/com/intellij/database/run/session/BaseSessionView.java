/*
 * Shows a database query session as a tab in a bottom tool window. The constructor builds a runner
 * layout UI, wraps it in a content tab, creates the history and audit loggers, and registers the
 * audit logger on the message bus. show() creates the tool window on demand and builds the console
 * UI once through ensureContentInitialized. It then captures the editor's syntax highlighter,
 * attaches the tab if it is not yet attached, and selects it, optionally after activating the
 * window. addRequestToHistory later uses the captured highlighter to echo each query into the
 * console.
 */
package com.intellij.database.run.session;

import com.intellij.database.DataBus;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.run.AbstractQueryLanguageConsole;
import com.intellij.database.run.audit.SessionLogger;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.ConsoleViewUtil;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerAdapter;
import com.intellij.ui.content.ContentManagerEvent;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;

import icons.DatabaseIcons;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public abstract class BaseSessionView<S extends Session<?, ?>> implements SessionView<S> {
  /**
   * Id of the runner UI tab that getOutputContent looks up; startLoading and stopLoading act on
   * that tab only when its component is a JBLoadingPanel.
   */
  public static final String OUTPUT_CONTENT_ID = "Input";
  private static final Logger LOG = Logger.getInstance(BaseSessionView.class);

  private final LanguageConsoleView myConsoleView;
  private final RunnerLayoutUi myUi;
  private final Content myContent;
  private final DataAuditor.ConsoleLogger myHistoryLogger;

  private final S mySession;
  private final SessionLogger mySessionLogger;
  /**
   * Set by beforeExecution. It stays null when the editor highlighter is not lexer-based, and then
   * queries are echoed as plain user input.
   */
  private SyntaxHighlighter myHighlighter;

  public BaseSessionView(@NotNull Project project, @NotNull DataBus.Consuming messageBus, @NotNull LanguageConsoleView consoleView, @NotNull S session) {
    myConsoleView = consoleView;
    mySession = session;

    // getTitle() reads myConsoleView, so that field must be assigned before this line. This view
    // is passed as the UI's parent disposable.
    myUi = RunnerLayoutUi.Factory.getInstance(project).create(getToolWindowId(), getTitle(), getTitle(), this);
    myUi.getContentManager().addDataProvider(this);
    myContent = ContentFactory.SERVICE.getInstance().createContent(myUi.getComponent(), getTitle(), false);
    myContent.setIcon(DatabaseIcons.Table);

    ((ConsoleViewImpl)consoleView).setEmulateCarriageReturn(false);

    // Both factory methods are overridable and run inside the constructor, before any subclass
    // field initializers, so overrides must not rely on subclass state.
    myHistoryLogger = createHistoryLogger(consoleView);
    mySessionLogger = createAuditor();
    messageBus.addAuditor(mySessionLogger);
    // Ties the console view's lifetime to this view, so disposing the view also disposes the
    // console.
    Disposer.register(this, myConsoleView);
  }

  @Override
  public @NotNull S getSession() {
    return mySession;
  }

  @Override
  public boolean isShowing() {
    return isValid() && myUi.getComponent().isShowing();
  }

  @Override
  public @NotNull DataAuditor.ConsoleLogger getHistoryLogger() {
    return myHistoryLogger;
  }

  @Override
  public @NotNull LanguageConsoleView getConsoleView() {
    return myConsoleView;
  }

  @Override
  public @NotNull RunnerLayoutUi getUi() {
    return myUi;
  }

  @Override
  public @NotNull Content getContent() {
    return myContent;
  }

  @Override
  public @NotNull Project getProject() {
    return myConsoleView.getProject();
  }

  @Override
  public @NotNull String getTitle() {
    return myConsoleView.getTitle();
  }

  @Override
  public @Nullable Object getData(String dataId) {
    // Answers only Session.SESSION_KEY; every other data id gets null.
    return Session.SESSION_KEY.is(dataId) ? mySession : null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public @NotNull Promise<Void> show(boolean activate, boolean requestFocus) {
    // An invalid session gets a rejected promise before any tool window is created or content is
    // added.
    if (!mySession.isValid()) {
      return Promises.rejectedPromise();
    }

    ToolWindow window = getOrCreateToolWindow();
    // Must run before the tab is added, so the session disposer and the console UI exist by the
    // time the tab becomes visible.
    ensureContentInitialized(requestFocus);
    beforeExecution();

    ContentManager contentManager;
    // A null manager means the tab has not been added to any tool window yet. A duplicate console
    // for the same file is only logged, and the tab is still added.
    if (myContent.getManager() == null) {
      for (Session session : AbstractQueryLanguageConsole.getActiveSessions(getProject(), getToolWindowId())) {
        if (session.getView().getConsoleView().getFile() == getConsoleView().getFile()) {
          LOG.error("Console already created for " + getConsoleView().getFile().getName());
        }
      }
      contentManager = window.getContentManager();
      window.setAvailable(true, null);
      // Refreshes the component's look and feel before it is attached to the tool window.
      myContent.getComponent().updateUI();
      contentManager.addContent(myContent);
    }
    else {
      contentManager = myContent.getManager();
    }

    if (activate) {
      // The promise resolves only inside the activation callback. If the content was invalidated
      // before that callback ran, the callback returns early and the promise is never resolved.
      AsyncPromise<Void> callback = new AsyncPromise<>();
      window.activate(() -> {
        if (!myContent.isValid()) return;
        contentManager.setSelectedContent(myContent, requestFocus, /* forcedFocus = */ false);
        callback.setResult(null);
      }, /* autoFocusContents = */ false, requestFocus);
      return callback;
    }
    else {
      contentManager.setSelectedContent(myContent, requestFocus, /* forcedFocus = */ false);
      return Promises.resolvedPromise();
    }
  }

  private @NotNull ToolWindow getOrCreateToolWindow() {
    Project project = getProject();
    String id = getToolWindowId();
    Icon icon = getToolWindowIcon();

    ToolWindowManager manager = ToolWindowManager.getInstance(project);
    ToolWindowEx w = (ToolWindowEx)manager.getToolWindow(id);
    if (w == null) {
      // Runs only when no window with this id exists, so later views with the same id reuse the
      // window and its listener.
      w = (ToolWindowEx)manager.registerToolWindow(id, true, ToolWindowAnchor.BOTTOM, project, true);
      w.setIcon(icon);

      // remove *tool window* once nothing is shown
      ToolWindow finalW = w;
      ToolWindowEx finalW1 = w;
      // Once the last tab is removed, the window is hidden and unregistered, so the next show()
      // registers a fresh window and runs setupToolWindow again.
      finalW.getContentManager().addContentManagerListener(new ContentManagerAdapter() {
        @Override
        public void contentRemoved(@NotNull ContentManagerEvent event) {
          if (finalW1.getContentManager().getContentCount() == 0) {
            finalW1.hide(null);
            manager.unregisterToolWindow(id);
          }
        }
      });
      // Subclass hook; it runs once per newly registered window, not on every show().
      setupToolWindow(w);
    }
    return w;
  }

  @Override
  public void beforeExecution() {
    // Captured before each execution so the echoed query uses the console editor's current lexer
    // highlighter.
    EditorHighlighter highlighter = myConsoleView.getCurrentEditor().getHighlighter();
    myHighlighter = highlighter instanceof LexerEditorHighlighter ? ((LexerEditorHighlighter)highlighter).getSyntaxHighlighter() : null;
  }

  @Override
  public void addRequestToHistory(@NotNull DataRequest.Context context) {
    String query = context.getQuery();
    // A null or empty query prints nothing, not even the prompt.
    if (StringUtil.isEmpty(query)) return;

    LanguageConsoleView console = getConsoleView();

    String prompt = console.getPrompt();
    if (StringUtil.isNotEmpty(prompt)) {
      // Falls back to user input styling when the console defines no prompt attributes.
      console.print(prompt, ObjectUtils.notNull(console.getPromptAttributes(), ConsoleViewContentType.USER_INPUT));
    }

    // Normalises separators, for example "a\r\nb" becomes "a\nb", so the console does not show
    // stray carriage returns.
    query = StringUtil.convertLineSeparators(query);
    if (myHighlighter != null) {
      ConsoleViewUtil.printWithHighlighting(console, query, myHighlighter);
    }
    else {
      console.print(query, ConsoleViewContentType.USER_INPUT);
    }
    // Ends the echoed query with a newline so the following output starts on a fresh line.
    console.print("\n", ConsoleViewContentType.NORMAL_OUTPUT);
  }

  @Override
  public @Nullable Content getOutputContent() {
    return getUi().findContent(OUTPUT_CONTENT_ID);
  }

  @Override
  public void dispose() {
    // The manager is null if the view was never shown, and then there is no tab to remove.
    ContentManager manager = getContent().getManager();
    if (manager != null) {
      manager.removeContent(getContent(), false);
    }
    Disposer.dispose(getContent());
  }

  @Override
  public void startLoading() {
    withLoadingPanel(loadingPanel -> loadingPanel.startLoading());
  }

  @Override
  public void stopLoading() {
    withLoadingPanel(loadingPanel -> loadingPanel.stopLoading());
  }

  public @NotNull SessionLogger getSessionLogger() {
    return mySessionLogger;
  }

  protected abstract void buildConsoleUi(boolean showToolbar);

  public void ensureContentInitialized(boolean focused) {
    // A non-null disposer marks the content as already initialised, so repeated show() calls do
    // not rebuild the UI.
    if (myContent.getDisposer() != null) return;
    // When the tab's disposer runs, it disposes the session along with it.
    myContent.setDisposer(new Disposable() {
      @Override
      public void dispose() {
        Disposer.dispose(mySession);
      }
    });

    // The focus flag from show() becomes buildConsoleUi's showToolbar argument.
    buildConsoleUi(focused);
  }

  public abstract @NotNull Icon getToolWindowIcon();

  @Override
  public boolean isValid() {
    // Valid only while the runner UI and the history viewer are undisposed and the console's
    // virtual file is still valid.
    return !getUi().isDisposed() && !getConsoleView().getHistoryViewer().isDisposed() && getConsoleView().getVirtualFile().isValid();
  }

  protected @NotNull DataAuditor.ConsoleLogger createHistoryLogger(@NotNull LanguageConsoleView consoleView) {
    return new DataAuditor.ConsoleLogger(consoleView);
  }

  protected @NotNull SessionLogger createAuditor() {
    return new SessionLogger(this);
  }

  protected void setupToolWindow(@NotNull ToolWindowEx w) {
  }

  private void withLoadingPanel(@NotNull Consumer<JBLoadingPanel> consumer) {
    Content content = getOutputContent();
    JComponent component = content == null ? null : content.getComponent();
    // Does nothing when there is no output tab or its component is not a loading panel.
    if (!(component instanceof JBLoadingPanel)) return;
    JBLoadingPanel loadingPanel = (JBLoadingPanel)component;
    consumer.consume(loadingPanel);
  }
}
