/*
 * Builds the database tool window panel. It shows a tree of data sources and their schema
 * elements, whose nodes come from DatabaseStructure through an AbstractTreeBuilder, with a toolbar
 * and popup menu filled from registered action groups plus local toggles. Changes reported by
 * DbPsiFacade or JdbcDriverManager, and toggled view options, all end in refreshView, which queues
 * a rebuild of the tree. The nested actions find the panel through DATABASE_VIEW_KEY and the
 * database data keys that getData answers, and they read the tree selection. They then add, copy,
 * edit or remove data sources, close connections, refresh metadata, open consoles or tables, or
 * copy generated DDL to the clipboard. Drag and drop hands the selected elements out as a
 * transferable and forwards drops to a target stored on the element under the cursor.
 */
package com.intellij.persistence.database.view;

import com.intellij.ide.CommonActionsManager;
import com.intellij.ide.CopyProvider;
import com.intellij.ide.DefaultTreeExpander;
import com.intellij.ide.TreeExpander;
import com.intellij.ide.dnd.DnDAction;
import com.intellij.ide.dnd.DnDDragStartBean;
import com.intellij.ide.dnd.DnDEvent;
import com.intellij.ide.dnd.DnDEventImpl;
import com.intellij.ide.dnd.DnDManager;
import com.intellij.ide.dnd.DnDNativeTarget;
import com.intellij.ide.dnd.DnDSource;
import com.intellij.ide.dnd.DnDTarget;
import com.intellij.ide.impl.TypeSafeDataProviderAdapter;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.ide.util.treeView.PresentableNodeDescriptor;
import com.intellij.javaee.dataSource.DatabaseProcedure;
import com.intellij.javaee.dataSource.DatabaseSchemaLoader;
import com.intellij.javaee.dataSource.DatabaseTableData;
import com.intellij.javaee.dataSource.impl.DataSourcesImportDialog;
import com.intellij.javaee.module.view.dataSource.DataSourceUiUtil;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.ModificationTrackerListener;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringHash;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.persistence.DataSourceInfoProvider;
import com.intellij.persistence.DataSourceInfoProvider.DataSourceInfo;
import com.intellij.persistence.DatabaseDataKeys;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.database.DataSourcesToolWindowFactory;
import com.intellij.persistence.database.DatabaseElementInfo;
import com.intellij.persistence.database.DatabaseTableLongInfo;
import com.intellij.persistence.database.DdlBuilder;
import com.intellij.persistence.database.console.JdbcConsole;
import com.intellij.persistence.database.console.JdbcDriverManager;
import com.intellij.persistence.database.psi.DbCatalogElement;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbDataSourceElementImpl;
import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbModuleElement;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.persistence.database.psi.DbPsiManager;
import com.intellij.persistence.database.psi.DbSchemaElement;
import com.intellij.persistence.database.psi.DbTableElement;
import com.intellij.persistence.database.vfs.DatabaseTableVirtualFileImpl;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TreeSpeedSearch;
import com.intellij.ui.awt.RelativeRectangle;
import com.intellij.ui.content.Content;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.ui.treeStructure.WeightBasedComparator;
import com.intellij.ultimate.UltimateVerifier;
import com.intellij.util.EditSourceOnDoubleClickHandler;
import com.intellij.util.OpenSourceUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ReflectionCache;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Convertor;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.tree.TreeUtil;

import gnu.trove.THashSet;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.persistence.DatabaseMessages.message;

/**
 * Acts as the tool window content, the data provider for its actions and the copy provider for the
 * tree. Disposing it also disposes the tree builder and the listeners registered against it in the
 * constructor.
 */
public class DatabaseView extends SimpleToolWindowPanel implements Disposable, CopyProvider {
  /**
   * Key under which getData returns this panel. Every nested action reads it to reach the tree and
   * its selection, and gets null outside the panel's data context.
   */
  public static final DataKey<DatabaseView> DATABASE_VIEW_KEY = DataKey.create("DATABASE_VIEW_KEY");


  private final Project myProject;

  /**
   * Supplies data sources and database managers. Its modification count changes trigger a tree
   * refresh, and actions receive it through DB_PSI_FACADE.
   */
  private final DbPsiFacade myDbFacade;

  private final Tree myTree;

  /**
   * Keeps myTree in sync with DatabaseStructure, and every selection query goes through it.
   * refreshView and getData check isDisposed before touching it.
   */
  private final AbstractTreeBuilder myBuilder;

  /**
   * Project-level flatten and group-by-type settings, shared by the tree structure, the comparator
   * below and the two toggle actions.
   */
  private final DatabaseViewOptions myViewOptions;


  public DatabaseView(Project project) {
    super(true, true);
    myProject = project;
    myDbFacade = DbPsiFacade.getInstance(project);
    myTree = new Tree();

    myViewOptions = DatabaseViewOptions.getViewOptions(myProject);
    // Nodes sort by ascending weight. With table grouping on, each table's weight is raised by the
    // ordinal of its table type, so tables of type ordinal 0 keep base weight 5 while those of
    // ordinal 1 get 6 and sort after them.
    myBuilder = new AbstractTreeBuilder(myTree,
                                        new DefaultTreeModel(new DefaultMutableTreeNode()),
                                        new DatabaseStructure(myProject, myViewOptions),
                                        new WeightBasedComparator(true) {
                                            @Override
                                            protected int getWeight(NodeDescriptor o1) {
                                                int weight = super.getWeight(o1);
                                                if (myViewOptions.isGroupTables()) {
                                                    Object element = o1.getElement();
                                                    if (element instanceof DatabaseTableLongInfo) {
                                                        DatabaseTableLongInfo tableElement = (DatabaseTableLongInfo) element;
                                                        return weight + tableElement.getTableType().ordinal();
                                                    }
                                                }
                                                return weight;
                                            }

                                            // A lower weight sorts first, and equal weights
                                            // compare as zero.
                                            protected int compareWeights(int w1, int w2) {
                                                return w1 - w2;
                                            }
                                        }
    );
    // Ties the builder's lifetime to this panel, so the builder is disposed along with the tool
    // window content.
    Disposer.register(this, myBuilder);
    initComponents();
    // Collapses everything below the first level, so only the top-level nodes show on open.
    TreeUtil.collapseAll(myTree, 1);
    // Runs after initComponents, so this discontiguous mode replaces the single-selection mode set
    // there. That allows the multi-selection used by delete, refresh, copy and DDL.
    myTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

    // Passing this as the parent disposable removes the listener when the panel is disposed. Any
    // change the facade reports rebuilds the tree.
    myDbFacade.addModificationTrackerListener(
        new ModificationTrackerListener<DbPsiFacade>() {
          @Override
          public void modificationCountChanged(DbPsiFacade modificationTracker) {
            refreshView();
          }
        }, this);

    // Changes tracked by the driver manager rebuild the tree the same way as data source changes,
    // and they are unregistered with this panel too.
    JdbcDriverManager.getDriverManager(project)
      .addModificationTrackerListener(new ModificationTrackerListener<JdbcDriverManager>() {
          @Override
          public void modificationCountChanged(JdbcDriverManager source) {
            refreshView();
          }
      }, this);
    
    enableDnD();
  }


  /**
   * Must run after myBuilder is assigned, because it builds the root node and hands the tree to
   * the popup and toolbar.
   */
  private void initComponents() {
    myBuilder.initRootNode();
    myTree.setDragEnabled(false);
    myTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    myTree.setRowHeight(PlatformIcons.CLASS_ICON.getIconHeight());
    myTree.setShowsRootHandles(true);
    UIUtil.setLineStyleAngled(myTree);
    myTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // The empty text depends on whether any data source exists at this moment. With none, it says
    // nothing is available. Otherwise the tree is reported as still initializing.
    myTree.getEmptyText().setText(myDbFacade.getDataSources().length == 0
                                  ? message("message.text.no.datasources.available")
                                  : message("message.text.initializing.datasources"));

    EditSourceOnDoubleClickHandler.install(myTree);
    ToolTipManager.sharedInstance().registerComponent(myTree);
    TreeUtil.installActions(myTree);
    // The speed search object attaches itself to the tree, so the result needs no field.
    new TreeSpeedSearch(myTree);
    myTree.setRootVisible(false);
    // The popup gets the popup group, with the UML group appended when it is registered. The
    // toolbar gets the toolbar group plus collapse-all and the view toggles.
    PopupHandler.installPopupHandler(myTree, createActionGroup(true), "J2EEAttributesViewPopup", ActionManager.getInstance());
    final ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("ProjectViewToolbar", createActionGroup(false), true);
    // Toolbar actions take their data context from the tree, so the tree selection drives their
    // enablement.
    actionToolbar.setTargetComponent(myTree);
    actionToolbar.setSecondaryActionsTooltip("View Options");
    setContent(ScrollPaneFactory.createScrollPane(myTree));
    setToolbar(actionToolbar.getComponent());
  }

  @NotNull
  public AbstractTreeBuilder getTreeBuilder() {
    return myBuilder;
  }

  public Project getProject() {
    return myProject;
  }

  /**
   * Returns without effect once the builder is disposed. Otherwise it queues an update on the
   * builder rather than rebuilding inline.
   */
  public final void refreshView() {
    if (myBuilder.isDisposed()) {
      return;
    }
    myBuilder.queueUpdate();
  }

  /**
   * Returns null unless exactly one element is selected. In non-strict mode it walks up the
   * structure's parent chain until it finds an instance of elementClass. In strict mode it tests
   * only the selected element. For example, with a table selected under a data source, asking for
   * DbDataSourceElement returns that data source when strict is false and null when strict is
   * true.
   */
  @Nullable
  public <T> T getSelectedElementOfType(Class<T> elementClass, final boolean strict) {
    Set<Object> selectedElements = getTreeBuilder().getSelectedElements();
    if (selectedElements.size() != 1) {
      return null;
    }
    Object cur = selectedElements.iterator().next();
    while (cur != null) {
      if (ReflectionCache.isInstance(cur, elementClass)) {
        return (T) cur;
      }
      else if (strict) {
        return null;
      }
      // The loop stops when the structure reports no parent.
      cur = getTreeBuilder().getTreeStructure().getParentElement(cur);
    }
    return null;
  }
  
  /**
   * Registers nothing in headless runs. Otherwise the tree acts as both drop target and drag
   * source.
   */
  protected void enableDnD() {
    if (!ApplicationManager.getApplication().isHeadlessEnvironment()) {
      DnDManager.getInstance().registerTarget(new MyDnDTarget(), myTree);
      DnDManager.getInstance().registerSource(new MyDnDSource(), myTree);
    }
  }

  /**
   * Copies the children of the registered popup or toolbar group into a fresh group, so the
   * additions below leave the registered group unchanged. The cast assumes that group is a
   * DefaultActionGroup.
   */
  @NotNull
  protected ActionGroup createActionGroup(boolean isPopup) {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    AnAction group = ActionManager.getInstance().getAction(isPopup ? "DatabaseViewPopupMenu" : "DatabaseViewToolbar");
    actionGroup.addAll(((DefaultActionGroup) group).getChildActionsOrStubs());
    if (isPopup) {
      AnAction umlActionGroup = ActionManager.getInstance().getAction("UML.Group.Simple");
      if (umlActionGroup != null) {
        actionGroup.addSeparator();
        actionGroup.add(umlActionGroup);
      }
    }
    else {
      // Toolbar only: adds collapse-all, then the two view toggles as secondary actions, which sit
      // behind the button whose tooltip reads View Options.
      actionGroup.addSeparator();
      TreeExpander expander = new DefaultTreeExpander(myTree);
      CommonActionsManager actionsManager = CommonActionsManager.getInstance();
      actionGroup.add(actionsManager.createCollapseAllAction(expander, myTree));
      ToggleAction flatten = new FlattenSchemasAction();
      actionGroup.addAction(flatten).setAsSecondary(true);

      ToggleAction groupByType = new GroupTablesByTypeAction();
      actionGroup.addAction(groupByType).setAsSecondary(true);
    }
    return actionGroup;
  }


  /**
   * Nothing to release here. The builder and the listeners were registered against this panel
   * through Disposer and go with it.
   */
  public void dispose() {
  }

  /**
   * Copies the names of the selected DbElement nodes, one per line, and skips other node kinds.
   * The flag inserts a newline only between names, so names A and B give A, a newline, then B,
   * with no trailing newline.
   */
  public void performCopy(@NotNull DataContext dataContext) {
    StringBuilder sb = new StringBuilder();
    boolean newLine = false;
    for (Object selectedElement : getTreeBuilder().getSelectedElements()) {
      if (!(selectedElement instanceof DbElement)) continue;
      if (newLine) sb.append("\n");
      sb.append(((DbElement) selectedElement).getName());
      newLine = true;
    }
    CopyPasteManager.getInstance().setContents(new StringSelection(sb.toString()));
  }

  /**
   * Any selection enables copying, even one with no DbElement nodes, in which case performCopy
   * puts empty text on the clipboard.
   */
  public boolean isCopyEnabled(@NotNull DataContext dataContext) {
    return !getTreeBuilder().getSelectedElements().isEmpty();
  }

  public boolean isCopyVisible(@NotNull DataContext dataContext) {
    return true;
  }
  
  
  /**
   * Builds DDL for the selected elements into one text and puts it on the clipboard. The anonymous
   * builder remembers every element passed to element and returns itself without output for one it
   * has already seen, so a repeated element is not written again.
   */
  private static void doGenerateDDL(Object[] selectedElements) {
    DdlBuilder builder = new DdlBuilder() {
        final THashSet<DbElement> visited = new THashSet<DbElement>();

        @Override
        public DdlBuilder element(DbElement element) {
          return visited.add(element) ? super.element(element) : this;
        }
    };
    boolean newLine = false;
    for (Object selectedElement : selectedElements) {
      if (!(selectedElement instanceof DbElement)) continue;
      if (newLine) builder.newLine();
      // A line break goes before the next element only if this one added text. With lengths 0 then
      // 40, newLine becomes true. An already visited element leaves the length unchanged and
      // newLine false.
      int length = builder.length();
      newLine = builder.element((DbElement) selectedElement).length() > length;
    }
    CopyPasteManager.getInstance().setContents(new StringSelection(builder.generate()));
  }
  
  public void selectElement(DbElement element) {
    getTreeBuilder().select(element);
  }

  /**
   * Answers the data context for actions in this panel. The base panel's data wins, then the keys
   * below, and last the selected node's descriptor if it provides data itself.
   */
  public Object getData(String dataId) {
    Object data = super.getData(dataId);
    if (data != null) return data;

    if (DATABASE_VIEW_KEY.is(dataId)) {
      return this;
    }
    else if (DatabaseDataKeys.DB_PSI_FACADE.is(dataId)) {
      return myDbFacade;
    }
    else if (PlatformDataKeys.HELP_ID.is(dataId)) {
      return "reference.tools.datasource";
    }
    else if (PlatformDataKeys.COPY_PROVIDER.is(dataId)) {
      return this;
    }
    else if (DatabaseDataKeys.DATA_SOURCE.is(dataId)) {
      return getSelectedElementOfType(DbDataSourceElement.class, false);
    }
    else if (DatabaseDataKeys.DATA_SOURCE_CONTEXT.is(dataId)) {
      return getSelectedElementOfType(DbDataSourceElement.class, true);
    }
    else if (LangDataKeys.PSI_ELEMENT_ARRAY.is(dataId)) {
      AbstractTreeBuilder builder = getTreeBuilder();
      // Returns null until the builder's UI reports ready. After that it returns the selected
      // DbElement nodes, without duplicates, in the iteration order of the selected set.
      if (!builder.getUi().isReady()) return null;
      Set<Object> elements = builder.getSelectedElements();
      Set<DbElement> dbElements = new LinkedHashSet<DbElement>();
      for (Object element : elements) {
        if (element instanceof DbElement) {
          dbElements.add((DbElement) element);
        }
      }
      return dbElements.toArray(new DbElement[dbElements.size()]);
    }
    else if (PlatformDataKeys.ACTIONS_SORTER.is(dataId)) {
      // Moves RefreshAction ahead of every other action and leaves the rest in place, since two
      // other actions compare as equal.
      return new Comparator<AnAction>() {
        public int compare(AnAction o1, AnAction o2) {
          if (o1 instanceof RefreshAction) {
            return -1;
          }
          else if (o2 instanceof RefreshAction) {
            return 1;
          }
          return 0;
        }
      };
    }
    else if (!myBuilder.isDisposed()){
      TreePath path = myTree.getSelectionPath();
      Object lastNode = path == null? null : path.getLastPathComponent();
      Object userObject = lastNode instanceof DefaultMutableTreeNode? ((DefaultMutableTreeNode)lastNode).getUserObject() : null;
      if (userObject instanceof DataProvider) {
        return ((DataProvider)userObject).getData(dataId);
      }
      if (userObject instanceof TypeSafeDataProvider) {
        return new TypeSafeDataProviderAdapter((TypeSafeDataProvider)userObject).getData(dataId);
      }
    }
    return null;
  }

  @Nullable
  private DnDTarget findDndTargetAt(Point point) {
    final int row = myTree.getRowForLocation(point.x, point.y);
    TreePath path = myTree.getPathForRow(row);
    if (path != null) {
      Object o = path.getLastPathComponent();
      if (o instanceof DefaultMutableTreeNode) {
        Object userObject = ((DefaultMutableTreeNode)o).getUserObject();
        if (userObject instanceof DatabaseNode) {
          DbElement element = ((DatabaseNode)userObject).getElement();
          return element.getUserData(DatabaseDataKeys.DND_TARGET_KEY);
        }
      }
    }
    return null;
  }
  
  /**
   * Shows the element in the database tool window, creating the window if needed. With
   * requestFocus, the selection runs once the window has been activated. Otherwise it runs at
   * once, even if the window is hidden.
   */
  public static void select(final DbElement element, boolean requestFocus) {
    final ToolWindow window = getDatabaseToolWindow(element.getProject());
    if (window == null) return;
    Runnable runnable = new Runnable() {
      public void run() {
        DatabaseView view = getDatabaseView(window);
        if (view == null) return;
        view.selectElement(element);
      }
    };
    if (requestFocus) {
      window.activate(runnable);
    }
    else {
      runnable.run();
    }
  }

  @Nullable
  public static ToolWindow getDatabaseToolWindow(Project project) {
    if (project == null) return null;
    ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow(DbPsiFacade.DATABASE_TOOLWINDOW_ID);
    if (window == null) {
      DataSourcesToolWindowFactory factory = new DataSourcesToolWindowFactory(UltimateVerifier.getInstance());
      window = ToolWindowManager.getInstance(project).registerToolWindow(DbPsiFacade.DATABASE_TOOLWINDOW_ID, true,
                                                                         ToolWindowAnchor.RIGHT, project, true);
      factory.createToolWindowContent(project, window);
    }
    return window;

  }

  @Nullable
  private static DatabaseView getDatabaseView(ToolWindow window) {
    Content content = window == null ? null : window.getContentManager().getContent(0);
    DatabaseView view = content == null ? null : (DatabaseView) content.getDisposer();
    if (view == null) return null;
    return view;
  }

  /**
   * Drop target for the whole tree. It forwards update and drop to the target found on each
   * element by findDndTargetAt, so each element decides what it accepts.
   */
  private class MyDnDTarget implements DnDNativeTarget {
    public boolean update(DnDEvent aEvent) {
      final Point point = aEvent.getPointOn(myTree);
      DnDTarget target = findDndTargetAt(point);
      // A drop is possible only when an element target exists and accepts the delegated update. In
      // that case the hovered row's bounds are outlined.
      boolean ok = target != null && aEvent.delegateUpdateTo(target);
      aEvent.setDropPossible(ok);
      if (ok) {
        final int row = myTree.getRowForLocation(point.x, point.y);
        Rectangle bounds = myTree.getRowBounds(row);
        aEvent.setHighlighting(new RelativeRectangle(myTree, bounds), DnDEvent.DropTargetHighlightingType.RECTANGLE);
      }
      return ok;
    }

    public void drop(DnDEvent aEvent) {
      // Looks the target up again from the drop point, so the drop goes to whatever element is
      // under the cursor at that moment.
      DnDTarget target = findDndTargetAt(aEvent.getPointOn(myTree));
      if (target != null) {
        aEvent.delegateDropTo(target);
      }
    }

    public void cleanUpOnLeave() { }

    public void updateDraggedImage(Image image, Point dropPoint, Point imageOffset) { }
  }

  private class MyDnDSource implements DnDSource {
    public boolean canStartDragging(DnDAction action, Point dragOrigin) {
      AbstractTreeBuilder builder = getTreeBuilder();
      // Dragging starts only after the builder's ready callback for this panel is done and
      // something is selected.
      return builder.getReady(DatabaseView.this).isDone() && !builder.getSelectedElements().isEmpty();
    }

    public DnDDragStartBean startDragging(DnDAction action, Point dragOrigin) {
      return new DnDDragStartBean(new MyTransferable(getTreeBuilder().getSelectedElements().toArray()), dragOrigin);
    }

    /**
     * Renders the first selected row's icon and coloured text, then adds +N in error colour for
     * the remaining rows, so three selected rows show +2. paths[0] needs a non-empty selection,
     * which canStartDragging requires.
     */
    public Pair<Image, Point> createDraggedImage(DnDAction action, Point dragOrigin) {
      JTree tree = getTreeBuilder().getTree();
      TreePath[] paths = tree.getSelectionPaths();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[0].getLastPathComponent();
      PresentableNodeDescriptor nodeDescriptor = (PresentableNodeDescriptor)node.getUserObject();
      SimpleColoredComponent c = new SimpleColoredComponent();
      c.setForeground(tree.getForeground());
      c.setBackground(tree.getBackground());
      c.setIcon(nodeDescriptor.getPresentation().getIcon(false));
      for (PresentableNodeDescriptor.ColoredFragment fragment : nodeDescriptor.getPresentation().getColoredText()) {
        c.append(fragment.getText(), fragment.getAttributes());
      }
      if (paths.length > 1) {
        c.append(" +" + (paths.length - 1), SimpleTextAttributes.ERROR_ATTRIBUTES);
      }
      Dimension size = c.getPreferredSize();
      c.setSize(size);
      // The component is never laid out, so it is sized to its preferred size by hand before it
      // paints into an ARGB image of that size. setOpaque(false) keeps the background transparent.
      BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
      c.setOpaque(false);
      Graphics2D g = (Graphics2D)image.createGraphics();
      c.paint(g);
      g.dispose();

      return Pair.create(image, new Point(0, 0));
    }


    public void dragDropEnd() { }
    public void dropActionChanged(int gestureModifiers) { }
  }

  /**
   * Carries the dragged elements in two forms: plain text of their names, and the object array for
   * IDE drop targets.
   */
  private static class MyTransferable implements Transferable {
    private final Object[] myObjects;

    public MyTransferable(Object[] objects) {
      myObjects = objects;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[]{DataFlavor.stringFlavor, DnDEventImpl.ourDataFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return true;
    }

    /**
     * The string form joins the names of PsiNamedElement objects with newlines and skips the rest.
     * The IDE flavor returns the stored array itself. Any other flavor throws.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if (DataFlavor.stringFlavor.equals(flavor)) {
        StringBuilder sb = new StringBuilder();
        for (Object object : myObjects) {
          if (object instanceof PsiNamedElement) {
            if (sb.length() > 0) {
              sb.append("\n");
            }
            sb.append(((PsiNamedElement)object).getName());
          }
        }
        return sb.toString();
      }
      if (DnDEventImpl.ourDataFlavor.equals(flavor)) {
        return myObjects;
      }
      throw new UnsupportedFlavorException(flavor);
    }
  }
  
  /**
   * Toggles flattened schema display in the shared view options.
   */
  private class FlattenSchemasAction extends ToggleAction implements DumbAware {
    private FlattenSchemasAction() {
      super("Flatten Schemas");
    }

    public boolean isSelected(AnActionEvent e) {
      return myViewOptions.isFlatten();
    }

    /**
     * Compares against the value read back after setting, so the tree is rebuilt only when the
     * stored option actually changed.
     */
    public void setSelected(AnActionEvent e, boolean state) {
      boolean prev = myViewOptions.isFlatten();
      myViewOptions.setFlatten(state);
      if (prev != myViewOptions.isFlatten()) {
        refreshView();
      }
    }
  }

  /**
   * Toggles table grouping, which feeds both the tree structure and the comparator weights.
   */
  private class GroupTablesByTypeAction extends ToggleAction implements DumbAware {
    private GroupTablesByTypeAction() {
      super("Group Tables by Type");
    }

    public boolean isSelected(AnActionEvent e) {
      return myViewOptions.isGroupTables();
    }

    public void setSelected(AnActionEvent e, boolean state) {
      boolean prev = myViewOptions.isGroupTables();
      myViewOptions.setGroupTables(state);
      if (prev != myViewOptions.isGroupTables()) {
        refreshView();
      }
    }
  }

  /**
   * Popup group with one create action per database manager, a separator when there is at least
   * one, and the import action last.
   */
  static class AddAction extends ActionGroup implements DumbAware {
    public AddAction() {
      super(message("action.name.add.data.source"), message("action.description.add.data.source"), PlatformIcons.ADD_ICON);
      setPopup(true);
    }

    @Override
    public void update(AnActionEvent e) {
      super.update(e);
      DbPsiFacade facade = DatabaseDataKeys.DB_PSI_FACADE.getData(e.getDataContext());
      // Enabled only in a data context that supplies DB_PSI_FACADE, which this panel's getData
      // does.
      e.getPresentation().setEnabled(facade != null);
    }

    @NotNull
    public AnAction[] getChildren(@Nullable AnActionEvent event) {
      // Without an event or a facade the group is empty, and actionPerformed then returns without
      // showing a popup.
      if (event == null) return EMPTY_ARRAY;
      DbPsiFacade facade = DatabaseDataKeys.DB_PSI_FACADE.getData(event.getDataContext());
      if (facade == null) return EMPTY_ARRAY;
      ArrayList<AnAction> actions = new ArrayList<AnAction>();
      for (final DbPsiManager manager : facade.getDbManagers()) {
        actions.add(new AnAction() {
          public void actionPerformed(AnActionEvent e) {
            DatabaseView view = DATABASE_VIEW_KEY.getData(e.getDataContext());
            // CopyAction passes an existing data source to addDataSource, while this path passes
            // null. The tree is rebuilt and the new node selected only when a data source comes
            // back and the panel is in the data context.
            DbDataSourceElement newDataSource = manager.addDataSource(null);
            if (newDataSource != null && view != null) {
              view.refreshView();
              view.selectElement(newDataSource);
            }
          }

          @Override
          public void update(AnActionEvent e) {
            manager.tuneCreateDataSourceAction(e.getPresentation());
          }
        });
      }
      if (actions.size() > 0) {
        actions.add(new Separator());
      }
      actions.add(new ImportAction());
      return actions.toArray(new AnAction[actions.size()]);
    }

    public void actionPerformed(final AnActionEvent e) {
      AnAction[] children = getChildren(e);
      if (children.length == 0) return;
      DefaultActionGroup actions = new DefaultActionGroup(children);
      ListPopup popup = JBPopupFactory.getInstance().createActionGroupPopup(null,
                                                                             actions,
                                                                             e.getDataContext(),
                                                                             JBPopupFactory.ActionSelectionAid.NUMBERING,
                                                                             false);
      // Keyboard invocations let the popup factory place the popup from the data context. Other
      // invocations open it under the component that received the input event.
      InputEvent event = e.getInputEvent();
      if (event instanceof KeyEvent) {
        popup.showInBestPositionFor(e.getDataContext());
      }
      else {
        popup.showUnderneathOf(event.getComponent());
      }
    }

  }

  /**
   * Collects data source candidates from every DataSourceInfoProvider across all open projects
   * under a modal progress. It then either warns that none were found or opens the import dialog
   * with them.
   */
  static class ImportAction extends AnAction implements DumbAware {
    public ImportAction() {
      super(message("action.title.import.datasources"), message("action.title.import.datasources"), DatabaseIcons.IMPORT_DATASOURCES);
    }

    @Override
    public void update(AnActionEvent e) {
      super.update(e);
      Project project = PlatformDataKeys.PROJECT.getData(e.getDataContext());
      e.getPresentation().setEnabled(project != null);
    }

    public void actionPerformed(final AnActionEvent e) {
      Project project = PlatformDataKeys.PROJECT.getData(e.getDataContext());
      if (project == null) return;
      doImportAction(project);
    }

    private static void doImportAction(final Project project) {
      final List<Pair<PsiElement, DataSourceInfo>> variants = new ArrayList<Pair<PsiElement, DataSourceInfo>>();
      final DataSourceInfoProvider[] infoProviders = Extensions.getExtensions(DataSourceInfoProvider.EP_NAME);
      ProgressManager.getInstance().runProcessWithProgressSynchronously(new Runnable() {
        public void run() {
          ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
          indicator.setIndeterminate(false);
          indicator.setText(DatabaseMessages.message("message.discovering.datasources.to.import"));
          Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
          // Progress counts one step per provider and open project pair. Two providers and three
          // projects give six steps, so the first step shows 1/6. With no providers or no
          // projects, the loop body never runs.
          double totalProgress = infoProviders.length * openProjects.length, curProgress = 0;
          for (DataSourceInfoProvider infoProvider : infoProviders) {
            for (Project openProject : openProjects) {
              indicator.setFraction((++curProgress) / totalProgress);
              // The label is the provider's class name with the DataSourceInfoProvider suffix
              // removed.
              String simpleName = StringUtil.trimEnd(infoProvider.getClass().getSimpleName(), DataSourceInfoProvider.class.getSimpleName());
              indicator.setText2("[" + simpleName + "] analyzing " + openProject.getName() + "...");
              Collection<Pair<PsiElement, DataSourceInfo>> map = infoProvider.getDataSources(openProject);
              variants.addAll(map);
            }
          }
        }
      }, message("dialog.title.import.datasources"), false, project);
      if (variants.isEmpty()) {
        Messages.showMessageDialog(project, message("message.no.datasources.to.import.found"), message("dialog.title.import.datasources"),
                                   Messages.getWarningIcon());
      }
      else {
        new DataSourcesImportDialog(project, variants).show();
      }
    }
  }

  /**
   * Removes data sources or closes open connections in the selection, after the user confirms.
   */
  static class DeleteAction extends AnAction implements DumbAware {
    public DeleteAction() {
      super(message("action.name.remove"), null, IconLoader.getIcon("/general/remove.png"));
    }

    @Override
    public void update(AnActionEvent e) {
      DatabaseView view = DATABASE_VIEW_KEY.getData(e.getDataContext());
      Set<Object> set = view != null ? view.getTreeBuilder().getSelectedElements() : Collections.emptySet();
      // A single selected connection turns the action into Close Database Connection. Otherwise
      // the template text and icon are restored, and the action is enabled if the selection holds
      // any connection or data source.
      if (set.size() == 1 && set.iterator().next() instanceof ConnectionInfo) {
        e.getPresentation().setIcon(DatabaseIcons.CLOSE_CONNECTION_ICON);
        e.getPresentation().setText("Close Database Connection");
        e.getPresentation().setEnabled(true);
      }
      else {
        e.getPresentation().setIcon(getTemplatePresentation().getIcon());
        e.getPresentation().setText(getTemplatePresentation().getText());
        e.getPresentation().setEnabled(
          ContainerUtil.findInstance(set, ConnectionInfo.class) != null ||
          ContainerUtil.findInstance(set, DbDataSourceElement.class) != null);
      }
    }

    public void actionPerformed(final AnActionEvent e) {
      DatabaseView view = DATABASE_VIEW_KEY.getData(e.getDataContext());
      Set<Object> set = view != null? view.getTreeBuilder().getSelectedElements() : Collections.emptySet();
      if (view != null && !set.isEmpty()) {
        // A single selection gets a dialog specific to its kind. A multiple selection goes to the
        // combined branch below.
        Object selectedElement = set.size() == 1 ? set.iterator().next() : null;
        if (selectedElement instanceof ConnectionInfo) {
          ConnectionInfo element = (ConnectionInfo)selectedElement;
          int ret = Messages.showOkCancelDialog(
            message("confirmation.text.close.data.source.connection", element.myDataSource.getName()),
            message("dialog.title.close.data.source.connection"),
            Messages.getWarningIcon()
          );
          if (ret != Messages.OK) return;
          ConnectionInfo info = (ConnectionInfo)selectedElement;
          JdbcDriverManager.getDriverManager(view.getProject())
            .releaseDriver((LocalDataSource)info.myDataSource.getDelegate(), info.myConfiguration);
        }
        else if (selectedElement instanceof DbDataSourceElement) {
          DbDataSourceElement element = (DbDataSourceElement) selectedElement;
          int ret = Messages.showOkCancelDialog(
            message("confirmation.text.remove.data.source", element.getName()),
            message("dialog.title.remove.data.source"),
            Messages.getQuestionIcon()
          );
          if (ret != Messages.OK) return;
          element.getDbManager().removeDataSource(element);
        }
        else {
          // Builds one HTML message that lists the connections to close, then the data sources to
          // remove. Each numbered list opens only when its first item appears, so one connection
          // and two sources give two lists, and a missing kind adds nothing.
          StringBuilder sb = new StringBuilder("<html>");
          boolean first = true;
          for (Object o : set) {
            if (o instanceof ConnectionInfo) {
              ConnectionInfo info = (ConnectionInfo)o;
              if (first) {
                first = false;
                sb.append("Connections to the following data sources will be closed:<br>").append("<ol>");
              }
              sb.append("<li>").append(info.myDataSource.getName()).append(" (").append(info.myConfiguration.getName()).append(")")
                .append("</li>");
            }
          }
          if (!first) sb.append("</ol>");
          first = true;
          for (Object o : set) {
            if (o instanceof DbDataSourceElement) {
              if (first) {
                first = false;
                sb.append("The following data sources will be removed:<br>").append("<ol>");
              }
              sb.append("<li>").append(((DbDataSourceElement)o).getName()).append("</li>");
            }
          }
          if (!first) sb.append("</ol>");
          sb.append("</html>");
          int ret = Messages.showOkCancelDialog(sb.toString(), "Confirmation", Messages.getWarningIcon());
          if (ret != Messages.OK) return;
          // After one confirmation, releases the driver of each connection and removes each data
          // source. Other node kinds are ignored.
          for (Object o : set) {
            if (o instanceof ConnectionInfo) {
              ConnectionInfo info = (ConnectionInfo)o;
              JdbcDriverManager.getDriverManager(view.getProject())
                .releaseDriver((LocalDataSource)info.myDataSource.getDelegate(), info.myConfiguration);
            }
            else if (o instanceof DbDataSourceElement) {
              DbDataSourceElement element = (DbDataSourceElement) o;
              element.getDbManager().removeDataSource(element);
            }
          }
        }
      }
    }
  }
  /**
   * Duplicates the selected data source node, found through DATA_SOURCE_CONTEXT, through its
   * manager, then refreshes the tree and selects the copy.
   */
  static class CopyAction extends AnAction implements DumbAware {

    public CopyAction() {
      super(message("action.name.copy.data.source"),
            message("action.description.copy.data.source"),
            PlatformIcons.DUPLICATE_ICON);
    }

    @Override
    public void update(AnActionEvent e) {
      DbDataSourceElement element = DatabaseDataKeys.DATA_SOURCE_CONTEXT.getData(e.getDataContext());
      boolean enabled = element != null;
      e.getPresentation().setEnabled(enabled);
      // In popup menus the action is hidden when disabled. In other places it stays visible but
      // greyed out.
      e.getPresentation().setVisible(enabled || !ActionPlaces.isPopupPlace(e.getPlace()));
    }

    public void actionPerformed(final AnActionEvent e) {
      DbDataSourceElement element = DatabaseDataKeys.DATA_SOURCE_CONTEXT.getData(e.getDataContext());
      if (element == null) return;
      DatabaseView view = DATABASE_VIEW_KEY.getData(e.getDataContext());
      DbDataSourceElement newDataSource = element.getDbManager().addDataSource(element);
      if (newDataSource != null && view != null) {
        view.refreshView();
        view.selectElement(newDataSource);
      }
    }

  }

  /**
   * Opens the manager's editor for the selected data source node. Its enablement and visibility
   * follow the same rule as CopyAction.
   */
  static class PropertiesAction extends AnAction implements DumbAware {

    public PropertiesAction() {
      super(message("action.name.local.data.source.properties"),
            message("action.description.edit.local.datasource.properties"),
            PlatformIcons.PROPERTIES_ICON);
    }

    @Override
    public void update(AnActionEvent e) {
      DbDataSourceElement element = DatabaseDataKeys.DATA_SOURCE_CONTEXT.getData(e.getDataContext());
      boolean enabled = element != null;
      e.getPresentation().setEnabled(enabled);
      e.getPresentation().setVisible(enabled || !ActionPlaces.isPopupPlace(e.getPlace()));
    }

    public void actionPerformed(final AnActionEvent e) {
      DbDataSourceElement element = DatabaseDataKeys.DATA_SOURCE_CONTEXT.getData(e.getDataContext());
      if (element == null) return;
      element.getDbManager().editDataSource(element);
    }

  }

  /**
   * Reloads metadata for the selected elements, grouped by their data source.
   */
  static class RefreshAction extends AnAction implements DumbAware {
    public RefreshAction() {
      super("Refresh Tables", null, PlatformIcons.SYNCHRONIZE_ICON);
    }

    @Override
    public void update(AnActionEvent e) {
      DatabaseView view = DATABASE_VIEW_KEY.getData(e.getDataContext());
      AbstractTreeBuilder builder = view == null? null : view.getTreeBuilder();
      Collection<DbElement> selection;
      // Without the panel, the data source from the context is used instead, as a list of zero or
      // one element.
      if (builder == null) {
        DbDataSourceElement element = DatabaseDataKeys.DATA_SOURCE.getData(e.getDataContext());
        selection = ContainerUtil.createMaybeSingletonList(element);
      }
      else {
        selection = builder.getSelectedElements(DbElement.class);
      }
      // Enabled only if something is selected and every selected element belongs to a local data
      // source with a non-empty driver class. A single element that fails the check disables the
      // action.
      boolean enabled = !selection.isEmpty();
      for (DbElement o : selection) {
        Object delegate = o.getDataSource().getDelegate();
        if (!(delegate instanceof LocalDataSource) || StringUtil.isEmpty(((LocalDataSource)delegate).getDriverClass())) {
          enabled = false;
          break;
        }
      }
      e.getPresentation().setEnabled(enabled);
    }

    public void actionPerformed(final AnActionEvent e) {
      DatabaseView view = DATABASE_VIEW_KEY.getData(e.getDataContext());
      AbstractTreeBuilder builder = view == null? null : view.getTreeBuilder();
      Collection<DbElement> selection;
      if (builder == null) {
        DbDataSourceElement element = DatabaseDataKeys.DATA_SOURCE.getData(e.getDataContext());
        selection = ContainerUtil.createMaybeSingletonList(element);
      }
      else {
        selection = builder.getSelectedElements(DbElement.class);
      }
      // Groups the selection by owning data source. When a data source node is selected together
      // with other nodes of its own, only the data source is kept, so that group is refreshed as a
      // whole data source.
      Map<DbDataSourceElement, Set<DbElement>> map = ContainerUtil.classify(selection.iterator(),
              new Convertor<DbElement, DbDataSourceElement>() {
                public DbDataSourceElement convert(DbElement o) {
                  return o.getDataSource();
                }
              });
      for (DbDataSourceElement element : map.keySet()) {
        Set<DbElement> elements = map.get(element);
        if (elements.contains(element) && elements.size() > 1) elements.retainAll(Collections.singletonList(element));
        refresh(element, elements);
      }
    }

    /**
     * Turns a selection into conditions for DataSourceUiUtil.refreshDatasource. A selection of
     * just the data source gives identity conditions for the data source object and for the
     * DatabaseTableData and DatabaseProcedure classes. Otherwise each selected element is mapped
     * to a key, and one condition accepts objects in that key set or strings whose hash is in it.
     */
    private static void refresh(final DbDataSourceElement element, Collection<DbElement> selection) {
      LocalDataSource dataSource = (LocalDataSource)element.getDelegate();
      List<Condition<Object>> conditions = new ArrayList<Condition<Object>>();
      if (selection.contains(element)) {
        conditions.add(newObjectCondition(dataSource));
      }
      if (selection.size() > 1 || conditions.isEmpty()) {
        final THashSet<Object> objects = new THashSet<Object>();
        for (DbElement o : selection) {
          // Skips the data source itself and any element of another source.
          if (o == element || o.getDataSource() != element) continue;
          // A module element is replaced by its parent, which the rules below then map.
          if (o instanceof DbModuleElement) {
            o = ((DbModuleElement)o).getDbParent();
          }
          Object toAdd;
          if (o instanceof DatabaseElementInfo) {
            toAdd = o.getDelegate();
          }
          else if (o instanceof DbCatalogElement) {
            // Catalogs and schemas are keyed by the hash of their loader pattern, and the
            // condition hashes candidate strings the same way. A schema's pattern uses its
            // catalog's name and its own.
            toAdd = StringHash.calc(DatabaseSchemaLoader.getPattern(o.getName(), null));
          }
          else if (o instanceof DbSchemaElement) {
            toAdd = StringHash.calc(DatabaseSchemaLoader.getPattern(o.getDbParent().getName(), o.getName()));
          }
          else if (o.getParent() instanceof DbTableElement) {
            toAdd = ((DbTableElement)o.getParent()).getDelegate();
          }
          else continue;
          objects.add(toAdd);
        }
        if (!objects.isEmpty()) {
          conditions.add(new Condition<Object>() {
            public boolean value(Object o) {
              if (objects.contains(o)) return true;
              if (o instanceof String && objects.contains(StringHash.calc((String)o))) return true;
              return false;
            }
          });
        }
      }
      else {
        conditions.add(newObjectCondition(DatabaseTableData.class));
        conditions.add(newObjectCondition(DatabaseProcedure.class));
      }
      // If no selected element produced a key, nothing is refreshed.
      if (conditions.isEmpty()) return;
      DataSourceUiUtil.refreshDatasource(element.getProject(), dataSource, conditions.toArray(new Condition[conditions.size()]));
    }

    /**
     * Matches by identity, so a Class argument matches only that Class object, not its instances.
     */
    private static Condition<Object> newObjectCondition(final Object object) {
      return new Condition<Object>() {
        public boolean value(Object o) {
          return object == o;
        }
      };
    }
  }

  /**
   * Opens a JDBC console for the data source owning the selection. It is enabled only for a local
   * data source with a driver class set.
   */
  static class ConsoleAction extends AnAction implements DumbAware {
    public ConsoleAction() {
      super(message("action.text.open.jdbc.console"), null, DatabaseIcons.CONSOLE_ICON);
    }

    @Override
    public void update(AnActionEvent e) {
      DbDataSourceElement element = DatabaseDataKeys.DATA_SOURCE.getData(e.getDataContext());
      LocalDataSource dataSource = element != null && element.getDelegate() instanceof LocalDataSource
                                   ? (LocalDataSource)((DbDataSourceElementImpl)element).getDelegate() : null;
      boolean enabled = dataSource != null && StringUtil.isNotEmpty(dataSource.getDriverClass());
      e.getPresentation().setEnabled(enabled);
    }

    public void actionPerformed(final AnActionEvent e) {
      DbDataSourceElement element = DatabaseDataKeys.DATA_SOURCE.getData(e.getDataContext());
      Object dataSource = element != null ? element.getDelegate() : null;
      if (dataSource == null) return;
      JdbcConsole jdbcConsole = new JdbcConsole(element.getProject(), (LocalDataSource)dataSource, null, "");
      jdbcConsole.showConsole(true);
    }
  }

  /**
   * Opens a table in an editor. It is enabled when the navigatable is a descriptor of a database
   * table file, or a PSI element that is not a DbElement, in which case the text switches to the
   * SQL table wording.
   */
  static class TableEditorAction extends AnAction implements DumbAware {
    public TableEditorAction() {
      super(message("action.text.open.database.table"), null, DatabaseIcons.TABLE_ICON);
    }

    @Override
    public void update(AnActionEvent e) {
      Navigatable data = PlatformDataKeys.NAVIGATABLE.getData(e.getDataContext());
      if (data instanceof OpenFileDescriptor && ((OpenFileDescriptor)data).getFile() instanceof DatabaseTableVirtualFileImpl) {
        e.getPresentation().setEnabled(true);
      }
      else if (data instanceof PsiElement && !(data instanceof DbElement)) {
        e.getPresentation().setText(message("action.text.open.sql.table"));
        e.getPresentation().setEnabled(true);
      }
      else {
        e.getPresentation().setEnabled(false);
      }
    }

    public void actionPerformed(final AnActionEvent e) {
      Navigatable navigatable = PlatformDataKeys.NAVIGATABLE.getData(e.getDataContext());

      // Navigates to the context's navigatable and requests focus for it.
      OpenSourceUtil.navigate(true, new Navigatable[] { navigatable });
    }

  }
  /**
   * Copies DDL for the selection to the clipboard. It is enabled only when the builder is ready
   * and the selection is not empty.
   */
  static class GenerateDDLAction extends AnAction implements DumbAware {
    public GenerateDDLAction() {
      super(message("action.text.generate.ddl"), null, DatabaseIcons.EXPORT_DDL_ICON);
    }

    @Override
    public void update(AnActionEvent e) {
      DatabaseView view = DATABASE_VIEW_KEY.getData(e.getDataContext());
      AbstractTreeBuilder builder = view == null ? null : view.getTreeBuilder();
      e.getPresentation().setEnabled(
        builder != null
        && builder.getReady(view).isDone()
        && !builder.getSelectedElements().isEmpty());
    }

    public void actionPerformed(final AnActionEvent e) {
      DatabaseView view = DATABASE_VIEW_KEY.getData(e.getDataContext());
      if (view == null) return;
      // Passes every selected element, and doGenerateDDL skips those that are not a DbElement.
      doGenerateDDL(view.getTreeBuilder().getSelectedElements().toArray());
    }
  }
}
