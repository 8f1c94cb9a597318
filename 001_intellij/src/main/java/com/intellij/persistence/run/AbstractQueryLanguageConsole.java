/*
 * Provides the base for a query-language console that shows a language input editor and tabular
 * results inside a runner layout in a bottom tool window. The constructor builds the console view
 * and the layout UI. `showConsole` later creates the tool window content on its first call and
 * reuses it on later calls. `executeQueries` makes sure every parameter has a value and copies the
 * entered values back into the console's own script model. It then hands each non-empty statement
 * to the subclass's `executeQueryInner`. The two inner handlers react to results and output by
 * bringing the console forward through `showMe` callbacks and then returning focus to the editor.
 */
package com.intellij.persistence.run;

import com.intellij.execution.console.LanguageConsoleImpl;
import com.intellij.execution.console.LanguageConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.ide.impl.TypeSafeDataProviderAdapter;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.persistence.run.ui.ParametersPanel;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerAdapter;
import com.intellij.ui.content.ContentManagerEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractQueryLanguageConsole<T extends TabularDataAccessor> implements TypeSafeDataProvider, Disposable {
  protected static Logger LOG = Logger.getInstance("com.intellij.persistence.run.AbstractQueryLanguageConsole");
  /**
   * Stored on the console editor's document in the constructor, so code that holds only that
   * document can get back to the owning console.
   */
  public static Key<AbstractQueryLanguageConsole> QL_CONSOLE_KEY = Key.create("QL_CONSOLE_KEY");

  @NonNls public static final String ID_PARAMETERS = "Parameters";
  /**
   * Id of the input content in the layout UI; `forceSelect` looks it up to bounce and select the
   * output.
   */
  @NonNls public static final String ID_CONSOLE = "Input";

  private final Project myProject;
  private final String myTitle;
  private final T myEngine;
  private final RunnerLayoutUi myUi;
  /**
   * Stays null until the first `showConsole` call, so `getContent` can return null and callers
   * check for it.
   */
  private Content myContent;

  private final LanguageConsoleViewImpl myConsoleView;

  /**
   * The console view is created first so its document can carry `QL_CONSOLE_KEY` before anything
   * else sees it. Registering with the project ties this console's disposal to the project's.
   */
  public AbstractQueryLanguageConsole(final Project project, final String title, final Language consoleLang, final T engine) {
    myProject = project;
    myTitle = title;
    myEngine = engine;

    myConsoleView = new LanguageConsoleViewImpl(myProject, myTitle, consoleLang);
    myConsoleView.getConsole().getEditorDocument().putUserData(QL_CONSOLE_KEY, this);

    myUi = RunnerLayoutUi.Factory.getInstance(getProject()).create(myTitle, myTitle, myTitle, this);

    Disposer.register(project, this);
  }

  public T getEngine() {
    return myEngine;
  }

  @Nullable
  protected JComponent getEditorComponent() {
    return getLanguageConsole().getCurrentEditor().getContentComponent();
  }

  public LanguageConsoleImpl getLanguageConsole() {
    return myConsoleView.getConsole();
  }

  public RunnerLayoutUi getUi() {
    return myUi;
  }

  public Content getContent() {
    return myContent;
  }

  public abstract TableTabularDataHandler getTabularDataHandler();
  public abstract String getToolWindowId();
  public abstract Icon getToolWindowIcon();

  protected abstract void buildConsoleUi();
  /**
   * Casts the handler's extractor, so a handler whose extractor is not a `DefaultValuesExtractor`
   * makes this throw `ClassCastException`.
   */
  public DefaultValuesExtractor getValuesExtractor() {
    return (DefaultValuesExtractor) getTabularDataHandler().getValuesExtractor();
  }

  public Project getProject() {
    return myProject;
  }

  public String getTitle() {
    return myTitle;
  }

  public ConsoleView getConsoleView() {
    return myConsoleView;
  }

  public void dispose() {}

  /**
   * Turns a dotted class name into a class resource path and asks `PathManager` for the root that
   * holds it, as seen from `engineClass`; for example, `a.b.Main` becomes `/a/b/Main.class`. The
   * root is then made absolute.
   */
  public static String getConsoleJarPath(final @NotNull Class<?> engineClass, final @NotNull String mainClassName) {
    final String s = PathManager.getResourceRoot(engineClass, "/" + mainClassName.replace('.', '/') + ".class");
    return new File(s).getAbsoluteFile().getAbsolutePath();
  }

  /**
   * Hook run right after the result content has been asked to select and focus, without waiting
   * for that to finish; it does nothing by default.
   */
  protected void doAfterCommandResultDisplayed() {
  }

  /**
   * Does nothing if the UI is disposed or the editor is null. If the editor sits inside one of the
   * layout contents, that content is selected first and focus moves to the editor only once the
   * selection is done. Otherwise the editor area is activated and focus is requested directly.
   */
  protected void selectEditor(final JComponent editorComponent) {
    if (getUi().isDisposed()) return;
    if (editorComponent != null) {
      for (Content content : getUi().getContentManager().getContents()) {
        if (SwingUtilities.isDescendingFrom(editorComponent, content.getComponent())) {
          getUi().selectAndFocus(content, true, true).doWhenDone(new Runnable() {
            public void run() {
              IdeFocusManager.getInstance(getProject()).requestFocus(editorComponent, true);
            }
          });
          return;
        }
      }
      ToolWindowManager.getInstance(myProject).activateEditorComponent();
      IdeFocusManager.getInstance(getProject()).requestFocus(editorComponent, true);
    }
  }

  /**
   * The returned callback is rejected at once if the UI is already disposed. It is also rejected
   * if the UI is disposed before the selection step runs. It is done after the console's content
   * is selected in the tool window, or at once when no tool window or matching content exists.
   */
  public ActionCallback showMe() {
    if (getUi().isDisposed()) {
      return new ActionCallback.Rejected();
    }

    final ToolWindowManager manager = ToolWindowManager.getInstance(myProject);
    final ToolWindow toolWindow = manager.getToolWindow(getToolWindowId());
    final ActionCallback callback = new ActionCallback();
    final Runnable selectMyContent = new Runnable() {
      public void run() {
        if (!getUi().isDisposed()) {
          final ContentManager contentManager = toolWindow == null ? null : toolWindow.getContentManager();
          final Content content = contentManager == null ? null : contentManager.getContent(getUi().getComponent());
          if (content != null) {
            contentManager.setSelectedContentCB(content, true, true).doWhenProcessed(new Runnable() {
              public void run() {
                callback.setDone();
              }
            });
          } else {
            callback.setDone();
          }
        } else {
          callback.setRejected();
        }
      }
    };
    // Activation only happens for an available window that is not yet active, and the selection
    // step then runs after activation. In every other case the step runs right away.
    if (toolWindow != null && toolWindow.isAvailable() && !toolWindow.isActive()) {
      toolWindow.activate(selectMyContent);
    } else {
      selectMyContent.run();
    }

    return callback;
  }

  /**
   * Returns an empty list when called off the event dispatch thread or when the tool window is not
   * registered. Consoles are found through the content disposer that `showConsole` sets to the
   * console itself.
   */
  public static <T extends AbstractQueryLanguageConsole> List<T> getActiveConsoles(final Project project, final String toolwindowId) {
    if (!ApplicationManager.getApplication().isDispatchThread()) return Collections.emptyList();

    final ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow(toolwindowId);
    if (window == null) return Collections.emptyList();

    final ArrayList<T> result = new ArrayList<T>();
    for (Content content : window.getContentManager().getContents()) {
      Disposable disposer = content.getDisposer();
      if (disposer instanceof AbstractQueryLanguageConsole) {
        result.add((T) disposer);
      }
    }
    return result;
  }

  /**
   * On the first call this builds the subclass UI, wraps the layout component in a new content and
   * adds it to the tool window. Later calls reuse that content's manager. Either way the window is
   * activated and then the content is selected, with focus requested only when `focused` is true.
   */
  public void showConsole(boolean focused) {
    final ToolWindow window = getOrCreateToolWindow(getProject(), getToolWindowId(), getToolWindowIcon());

    final ContentManager contentManager;
    if (myContent == null) {
      // Needed because the listener added in `getOrCreateToolWindow` makes the window unavailable
      // once its last content is removed.
      window.setAvailable(true, null);
      // Runs before the content is created, so the layout component is filled by the time it is
      // wrapped.
      buildConsoleUi();

      contentManager = window.getContentManager();
      myContent = ContentFactory.SERVICE.getInstance().createContent(getUi().getComponent(), getTitle(), true);
      // Makes this console the content's disposer, which is how `getActiveConsoles` recognises
      // console contents.
      myContent.setDisposer(this);

      contentManager.addContent(myContent);
      // Routes data requests from the layout UI's content manager to this console as a
      // `TypeSafeDataProvider`.
      getUi().getContentManager().addDataProvider(new TypeSafeDataProviderAdapter(this));
    } else {
      contentManager = myContent.getManager();
    }

    window.activate(new Runnable() {
      @Override
      public void run() {
        contentManager.setSelectedContent(myContent, focused, focused);
      }
    });
  }

  /**
   * Registers the window only when none exists for the id yet, anchoring it at the bottom with the
   * given icon. The listener hides the window again when its content count drops to zero.
   */
  private static ToolWindow getOrCreateToolWindow(final Project project, final String windowId, final Icon icon) {
    ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow(windowId);
    if (window == null) {
      window = ToolWindowManager.getInstance(project).registerToolWindow(windowId, true, ToolWindowAnchor.BOTTOM, project, true);
      window.setIcon(icon);
      final ToolWindow w = window;
      w.getContentManager().addContentManagerListener(new ContentManagerAdapter() {
        @Override
        public void contentRemoved(ContentManagerEvent event) {
          if (w.getContentManager().getContentCount() == 0) {
            w.setAvailable(false, null);
          }
        }
      });
    }
    return window;
  }

  /**
   * Returns false, running nothing, when `ParametersPanel.ensureAllParametersAreSet` returns false
   * for the model. Otherwise the entered values are saved before the statements run.
   */
  public boolean executeQueries(final ScriptModel model) {
    if (!ParametersPanel.ensureAllParametersAreSet(getProject(), model, "Please Provide Missing Values...")) {
      return false;
    }
    saveAssignedParameters(model);
    return executeQueriesInner(model);
  }

  /**
   * Walks the statements by index from 0 to count − 1, reading each with the flag true. Null or
   * empty texts are skipped, and the method always reports true.
   */
  protected boolean executeQueriesInner(final ScriptModel model) {
    final int len = model.getStatementsCount();
    for (int i = 0; i < len; i++) {
      final String query = model.getStatementText(i, true);
      if (!StringUtil.isEmpty(query)) {
        executeQueryInner(query);
      }
    }
    return true;
  }

  /**
   * Copies values only when the run model is a different model from the console's own, is not a
   * `DelegatingScriptModel` wrapping it, and has the same statement count. For each statement, the
   * texts (read with the flag false) and the ordered parameter name lists must match. Only values
   * that are empty in the console's model are filled, so existing ones are never overwritten.
   * Example: own values a="1", b="" and run values a="2", b="3" give a="1", b="3".
   */
  private void saveAssignedParameters(ScriptModel model) {
    final ScriptModel scriptModel = getScriptModel();
    if (model != scriptModel &&
        (!(model instanceof DelegatingScriptModel) || ((DelegatingScriptModel)model).getDelegate() != scriptModel) &&
        model.getStatementsCount() == scriptModel.getStatementsCount()) {
      final int len = model.getStatementsCount();
      for (int i = 0; i < len; i++) {
        final boolean statementChanged = !Comparing.equal(model.getStatementText(i, false), scriptModel.getStatementText(i, false));
        if (!statementChanged) {
          final String[] parameterNames = model.getParameterNames(i);
          if (Arrays.asList(parameterNames).equals(Arrays.asList(scriptModel.getParameterNames(i)))) {
            for (String name : parameterNames) {
              if (StringUtil.isEmpty(scriptModel.getParameterValue(i, name))) {
                scriptModel.setParameterValue(i, name, model.getParameterValue(i, name));
              }
            }
          }
        }
      }
    }
  }

  protected abstract void executeQueryInner(final String query);

  protected abstract ScriptModel getScriptModel();

  /**
   * Binds the table result handling to this console's layout UI and to the place that
   * `getResultPlaceInGrid` picks.
   */
  protected class MyTabularDataHandler extends TableTabularDataHandler {
    public MyTabularDataHandler(ValuesExtractor valuesExtractor, TabularDataAccessor dataLoader) {
      super(valuesExtractor, dataLoader);
    }

    @Override
    public void afterLastRowAdded(int total) {
      super.afterLastRowAdded(total);
      // The editor is captured before `showMe` can move focus, so focus can be returned to it
      // afterwards.
      final JComponent editorComponent = getEditorComponent();
      showMe().doWhenDone(new Runnable() {
        public void run() {
          final Content content = getContent();
          // The content is checked again because it may still be null or may have become invalid
          // by the time the callback runs.
          if (content != null && content.isValid()) {
            getUi().setBouncing(content, true);
            getUi().selectAndFocus(content, true, true).doWhenProcessed(new Runnable() {
              public void run() {
                selectEditor(editorComponent);
              }
            });
            doAfterCommandResultDisplayed();
          }
        }
      });
    }

    @Override
    public RunnerLayoutUi getUi() {
      return AbstractQueryLanguageConsole.this.getUi();
    }

    @Override
    protected PlaceInGrid getPlaceInGrid() {
      return getResultPlaceInGrid();
    }
  }

  /**
   * Default place for result tables; subclasses can override it to move them.
   */
  protected PlaceInGrid getResultPlaceInGrid() {
    return PlaceInGrid.bottom;
  }

  /**
   * Writes query output to this console's view, and `forceSelect` brings the input content to the
   * front.
   */
  public class MyOutputHandler extends OutputHandler.ConsoleOutputEx {
    /**
     * Set while a force-select is queued and cleared only once the editor has been reselected, so
     * calls made during that time are dropped.
     */
    private final AtomicBoolean forceSelectPending = new AtomicBoolean(false);

    /**
     * The `compareAndSet` lets only one request be queued at a time, and the work runs later on
     * the event dispatch thread. `scrollToEnd` is called without waiting for the selection to
     * finish.
     */
    public void forceSelect() {
      if (!forceSelectPending.compareAndSet(false, true)) return;
      ApplicationManager.getApplication().invokeLater(new Runnable() {
        public void run() {
          final JComponent editorComponent = getEditorComponent();
          showMe().doWhenDone(new Runnable() {
            public void run() {
              final Content output = getUi().findContent(ID_CONSOLE);
              if (output != null) {
                getUi().setBouncing(output, true);
                if (!output.isSelected()) {
                  getUi().selectAndFocus(output, true, true).doWhenProcessed(new Runnable() {
                    public void run() {
                      selectEditor(editorComponent);
                      forceSelectPending.set(false);
                    }
                  });
                } else {
                  selectEditor(editorComponent);
                  forceSelectPending.set(false);
                }
                scrollToEnd();
              }
            }
          });
        }
      });
    }

    @Override
    @NotNull
    public TabularDataHandler getTabularDataHandler() {
      // Hands out the handler's EDT-safe wrapper rather than the handler itself. A null wrapper
      // throws `IllegalStateException` to keep the `@NotNull` contract.
      final TabularDataHandler edtSafeWrapper = AbstractQueryLanguageConsole.this.getTabularDataHandler().getEDTSafeWrapper();
      if (edtSafeWrapper == null) {
        throw new IllegalStateException("@NotNull method com/intellij/persistence/run/AbstractQueryLanguageConsole$MyOutputHandler.getTabularDataHandler must not return null");
      }
      return edtSafeWrapper;
    }

    @Override
    @NotNull
    protected ConsoleView getConsoleView() {
      // Throws `IllegalStateException` instead of returning null, matching the `@NotNull`
      // contract.
      LanguageConsoleViewImpl impl = myConsoleView;
      if (impl == null) {
        throw new IllegalStateException("@NotNull method com/intellij/persistence/run/AbstractQueryLanguageConsole$MyOutputHandler.getConsoleView must not return null");
      }
      return impl;
    }
  }
}
