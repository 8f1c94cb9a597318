/*
 * Project service that owns the database tree panel, creates it lazily on the EDT and persists its
 * UI state in the workspace file. State loaded before the panel exists is parked in myTempState
 * and applied once when getPanel first builds the panel; getState returns that parked state until
 * then. Data lookups, selection queries and the copy-paste provider all go through getPanelIfAny
 * and answer null or empty while no panel exists. Selection from other threads goes through
 * getPanelOnEdt, which returns a promise resolved with the panel on the EDT, or cancelled if the
 * project is disposed first.
 */
package com.intellij.database.view;

import com.intellij.database.console.DatabaseServiceViewContributor;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicNode;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.view.structure.DvMutableViewOptions;
import com.intellij.database.view.structure.DvTreeNodeRank;
import com.intellij.database.view.structure.DvViewOptions;
import com.intellij.database.view.structure.DvViewOptionsFun;
import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.psi.PsiElement;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.ModalityUiUtil;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresEdt;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.EDT;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

import org.jdom.Element;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

@State(name = "DatabaseView", storages = @Storage("$PRODUCT_WORKSPACE_FILE$"), getStateRequiresEdt = true)
public class DatabaseView implements PersistentStateComponent<Element>, Disposable, DataProvider {
  /**
   * getData forwards every id to the panel, so which of these keys get values depends on the
   * panel's own getData.
   */
  public static final DataKey<DatabaseView> DATABASE_VIEW_KEY = DataKey.create("DATABASE_VIEW_KEY");
  public static final DataKey<BasicNode[]> DATABASE_NODES = DataKey.create("DATABASE_NODES");
  public static final DataKey<BasicElement[]> DATABASE_ELEMENTS = DataKey.create("DATABASE_ELEMENTS");
  public static final DataKey<EnumSet<DvTreeNodeRank>> DATABASE_NODE_RANKS = DataKey.create("DATABASE_NODE_RANKS");
  public static final DataKey<DataSourceNode> DATABASE_RELATED_SINGLE_DATA_SOURCE = DataKey.create("DATABASE_RELATED_SINGLE_DATA_SOURCE");
  public static final DataKey<DataSourceNode[]> DATABASE_RELATED_DATA_SOURCES = DataKey.create("DATABASE_RELATED_DATA_SOURCES");
  public static final DataKey<Boolean> DATABASE_TREE_IS_ORIGIN = DataKey.create("DATABASE_TREE_IS_ORIGIN");
  public static final DataKey<DbElement[]> DB_ELEMENTS = DataKey.create("DB_ELEMENTS");
  public static final DataKey<DeleteProvider> DROP_ELEMENT_PROVIDER = DataKey.create("DROP_ELEMENT_PROVIDER");

  static final String DATABASE_VIEW_POPUP_MENU = "DatabaseViewPopupMenu";

  protected final @NotNull Project myProject;
  /**
   * Volatile because getPanelIfAny and getData may read it off the EDT while it is written only on
   * the EDT in getPanel.
   */
  protected volatile DatabaseViewPanel myDatabaseViewPanel;
  /**
   * Fetched once per project in the constructor and handed to the panel when it is built, so the
   * panel and getViewOptions share the same options object.
   */
  protected final DvMutableViewOptions myViewOptions;
  // state loaded before the panel exists; applied when the panel is created
  private Element myTempState;

  public static DatabaseView getDatabaseView(@NotNull Project project) {
    return project.getService(DatabaseView.class);
  }

  public DatabaseView(@NotNull Project project) {
    myProject = project;
    myViewOptions = DvViewOptionsFun.getDatabaseMutableViewOptions(project);
  }

  @Override
  public @Nullable Object getData(@NotNull String dataId) {
    DatabaseViewPanel panel = getPanelIfAny();
    return panel == null ? null : panel.getData(dataId);
  }

  @RequiresEdt(generateAssertion = false)
  public @NotNull DatabaseViewPanel getPanel() {
    ThreadingAssertions.assertEventDispatchThread();
    // Every caller passes the EDT assertion first, so this check and the assignment below run on
    // one thread and only one panel is built.
    if (myDatabaseViewPanel == null) {
      myDatabaseViewPanel = new DatabaseViewPanel(myProject, myViewOptions);
      // Pending state is applied once and then cleared, so later getState calls read the panel's
      // live state instead of the stale element.
      Element state = myTempState;
      if (state != null) {
        myDatabaseViewPanel.loadState(state);
        myTempState = null;
      }
      // Ties the panel's lifetime to this service, so disposing the service disposes the panel.
      Disposer.register(this, myDatabaseViewPanel);
    }
    return myDatabaseViewPanel;
  }

  @ApiStatus.Internal
  public @Nullable DatabaseViewPanel getPanelIfAny() {
    return myDatabaseViewPanel;
  }

  private @NotNull Promise<@NotNull DatabaseViewPanel> getPanelOnEdt() {
    // On the EDT the promise is already resolved and getPanel may build the panel on the spot.
    if (EDT.isCurrentThreadEdt()) return Promises.resolvedPromise(getPanel());
    AsyncPromise<@NotNull DatabaseViewPanel> promise = new AsyncPromise<>();
    ModalityUiUtil.invokeLaterIfNeeded(ModalityState.defaultModalityState(), () -> {
      // If the project closes before the queued runnable runs, the promise is cancelled instead of
      // building a panel for a disposed project.
      if (myProject.isDisposed()) {
        promise.cancel();
      }
      else {
        promise.setResult(getPanel());
      }
    });
    return promise;
  }

  public @Nullable DatabaseCopyPasteProvider getCopyPasteProvider() {
    DatabaseViewPanel panel = getPanelIfAny();
    return panel == null ? null : panel.getCopyPasteProvider();
  }

  public @NotNull DvViewOptions getViewOptions() {
    return myViewOptions;
  }

  @ApiStatus.Internal
  public @NotNull DvMutableViewOptions getMutableViewOptions() {
    return myViewOptions;
  }

  @RequiresEdt(generateAssertion = false)
  public void repaint() {
    ThreadingAssertions.assertEventDispatchThread();
    DatabaseViewPanel panel = getPanelIfAny();
    if (panel != null) {
      panel.getTree().repaint();
    }
  }

  public @NotNull JBIterable<BasicNode> getSelectedNodes() {
    DatabaseViewPanel panel = getPanelIfAny();
    return panel == null ? JBIterable.empty() : panel.getSelectedNodes();
  }

  public @NotNull JBIterable<BasicElement> getSelectedElements() {
    DatabaseViewPanel panel = getPanelIfAny();
    return panel == null ? JBIterable.empty() : panel.getSelectedElements();
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull Promise<Void> selectNode(@Nullable BasicNode node) {
    // then(v -> null) drops the panel's selection result so the returned promise is typed Void.
    return getPanelOnEdt().thenAsync(panel -> panel.selectNode(node).then(v -> null));
  }

  @Deprecated(forRemoval = true)
  public @NotNull Promise<Void> selectElement(@Nullable Object object) {
    DatabaseNodeWrappingService service = myProject.getService(DatabaseNodeWrappingService.class);
    // The service maps the arbitrary object to a tree node, which may be null; selectNode accepts
    // null.
    BasicNode node = service.unwrap(object);
    return selectNode(node);
  }

  @Override
  public void dispose() { }

  @RequiresEdt(generateAssertion = false)
  public Content setupToolWindow(@NotNull ToolWindowEx toolWindow) {
    ThreadingAssertions.assertEventDispatchThread();
    DatabaseViewPanel panel = getPanel();

    panel.setupToolWindow(toolWindow);

    ContentManager contentManager = toolWindow.getContentManager();
    // Null display name and isLockable false; the panel's whole component becomes the tool
    // window's content.
    final Content content = contentManager.getFactory().createContent(panel.getComponent(), null, false);
    // Focus lands on the tree when this content is selected.
    content.setPreferredFocusableComponent(panel.getTree());
    return content;
  }

  @RequiresEdt(generateAssertion = false)
  public static void refreshViewAndSelect(@NotNull Project project, @NotNull Collection<?> selection) {
    ThreadingAssertions.assertEventDispatchThread();

    // Both the project-level and the application-level storage counters are bumped before
    // refreshView runs.
    DataSourceStorage.getProjectStorage(project).incModificationCount();
    DataSourceStorage.getStorage().incModificationCount();

    DatabaseView view = getDatabaseView(project);
    DatabaseViewPanel panel = view.getPanel();
    panel.refreshView();
    // The panel converts the mixed selection objects into tree nodes before they are selected.
    Collection<BasicNode> nodes = panel.unwrap(selection);
    panel.selectNodes(nodes);
    // The service view is refreshed after the database tree, so both views reflect the same
    // change.
    DatabaseServiceViewContributor.refreshView(project);
  }

  @RequiresEdt(generateAssertion = false)
  public static void collapseNodes(@NotNull Project project, @NotNull Collection<? extends BasicNode> nodes) {
    ThreadingAssertions.assertEventDispatchThread();
    DatabaseView view = getDatabaseView(project);
    DatabaseViewPanel panel = view.getPanel();
    panel.collapseNodes(nodes);
  }

  public static @NotNull Promise<Void> select(@NotNull PsiElement element, boolean focused) {
    // The single element is wrapped in a singleton collection; the overload below then passes
    // showToolWindow as true.
    return select(element.getProject(), Collections.singleton(element), focused);
  }

  public static @NotNull Promise<Void> select(@NotNull final Project project, @NotNull final Collection<?> elements, boolean focused) {
    return select(project, elements, focused, true);
  }

  public static @NotNull Promise<Void> select(@NotNull final Project project,
                                              @NotNull final Collection<?> elements,
                                              boolean focused,
                                              boolean showToolWindow) {
    DatabaseView dbView = getDatabaseView(project);
    // Unwrapping and selection run inside the callback, so they always happen on the EDT once the
    // panel exists, and the returned promise follows the panel's selectNodes promise.
    Promise<Void> promise =
      dbView.getPanelOnEdt().thenAsync(panel -> panel.selectNodes(panel.unwrap(elements), focused, showToolWindow));
    return promise;
  }

  @Override
  public @NotNull Element getState() {
    // With no panel yet, the parked state is returned unchanged, or an empty "state" element when
    // nothing was loaded, so a save never loses loaded state.
    if (myDatabaseViewPanel == null) {
      Element state = myTempState;
      return state == null ? new Element("state") : state;
    }

    // The panel is already non-null here, so getPanel only returns it; getStateRequiresEdt = true
    // on the annotation keeps this on the EDT.
    return getPanel().getState();
  }

  @Override
  public void loadState(@NotNull Element state) {
    if (myDatabaseViewPanel == null) {
      // A later load replaces any earlier parked state, so only the most recent one is applied
      // when the panel is built.
      myTempState = state;
    }
    else {
      // Clears any parked state so getState cannot return an outdated element once the panel holds
      // the new one.
      myTempState = null;
      getPanel().loadState(state);
    }
  }

  @RequiresEdt(generateAssertion = false)
  public void showSchemaManagerGotIt(@Nullable DbDataSource ds) {
    ThreadingAssertions.assertEventDispatchThread();
    getPanel().showSchemaManagerGotIt(ds);
  }
}
