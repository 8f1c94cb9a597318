/*
 * Offers ways to run SQL at the caret or selection, whether the SQL is a plain SQL file or is
 * injected into a host string literal. getRunners collects the project's local data sources and
 * uses findSqlFile to locate the SQL file and selection range. getStatementsInRange rebuilds the
 * statements that touch that range into a new script model. The result is one runner that opens a
 * new console, followed by one runner per already active console. After queries run, attachConsole
 * stores a weak reference to the console on the top-level file and registers RunAction on the
 * editor, so the console's run shortcut executes the statements at the caret straight from that
 * editor.
 */
package com.intellij.sql;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.j2ee.openapi.impl.DataSourceManagerImpl;
import com.intellij.javaee.dataSource.DataSourceManager;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.persistence.DatabaseDataKeys;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.PersistenceConsoleProvider;
import com.intellij.persistence.database.console.JdbcConsole;
import com.intellij.persistence.database.console.SqlScriptModelFactory;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.persistence.intentions.RunQueryInConsoleIntentionAction;
import com.intellij.persistence.run.ConsoleRunConfiguration;
import com.intellij.persistence.run.ScriptModel;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.util.SqlUtil;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.NullableFunction;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JdbcConsoleProvider extends PersistenceConsoleProvider {
  /**
   * The DataContext overload always answers false; only the element-based overload below can
   * produce runners.
   */
  public boolean hasRunners(@NotNull DataContext dataContext) {
    return false;
  }

  /**
   * Needs at least one local data source and a locatable SQL file. It does not check that
   * statements exist, so it can return true while getRunners returns an empty list.
   */
  public boolean hasRunners(@NotNull PsiElement element, @Nullable Editor editor) {
    if (element instanceof PsiWhiteSpace) return false;
    final PsiFile file = element.getContainingFile();
    final Project project = file.getProject();
    if (getDataSources(project).isEmpty()) return false;

    final Pair<SqlFile, TextRange> pair = findSqlFile(file, element, editor);
    return pair != null;
  }

  @NotNull
  public List<Runner> getRunners(@NotNull final DataContext dataContext) {
    return Collections.emptyList();
  }

  @NotNull
  public List<Runner> getRunners(@NotNull final PsiElement element, @Nullable final Editor editor) {
    final PsiFile file = element.getContainingFile();
    final Project project = file.getProject();

    final List<LocalDataSource> dataSources = getDataSources(project);
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }

    // getStatementsInRange fills textRef with the rebuilt script text, which is passed on to the
    // new-console runner.
    Ref<String> textRef = Ref.create(null);
    final Pair<ScriptModel, SqlFile> pair = findScriptModel(file, element, editor, textRef);

    // If no top-level statement intersects the selection, the rebuilt model is empty and nothing
    // can be run.
    if (pair == null || pair.first.getStatementsCount() == 0) return Collections.emptyList();
    final ArrayList<Runner> runners = new ArrayList<Runner>();
    // Without an editor there is nothing to attach the console to, and the runners skip
    // attachConsole.
    final Pair<Editor,SqlFile> attachInfo = editor == null ? null : Pair.create(editor, pair.second);
    // The new-console runner is added before the runners for existing consoles, so it comes first
    // in the list.
    runners.add(new MyQueryRunner(project, dataSources, textRef.get(), pair.first, attachInfo));

    addDefaultRunners(runners, project, pair.first, attachInfo);
    return runners;
  }

  /**
   * Maps each database data source element to its delegate and drops elements whose delegate is
   * not a LocalDataSource. The result is a fresh list, which MyQueryRunner may later sort in
   * place.
   */
  private static List<LocalDataSource> getDataSources(Project project) {
    return ContainerUtil.mapNotNull(DbPsiFacade.getInstance(project).getDataSources(), new NullableFunction<DbDataSourceElement, LocalDataSource>() {
      public LocalDataSource fun(final DbDataSourceElement dbDataSourceElement) {
        Object delegate = dbDataSourceElement.getDelegate();
        return delegate instanceof LocalDataSource ? (LocalDataSource)delegate : null;
      }
    });
  }

  /**
   * Adds one runner per active console in the project; all of them share the same model and attach
   * info.
   */
  private static void addDefaultRunners(Collection<Runner> runners, Project project, ScriptModel model, Pair<Editor, SqlFile> attachInfo) {
    for (JdbcConsole console : JdbcConsole.getActiveConsoles(project)) {
      runners.add(new MyConsoleRunner(console, model, attachInfo));
    }
  }

  @Nullable
  private static Pair<ScriptModel, SqlFile> findScriptModel(PsiFile file,
                                                            PsiElement element,
                                                            Editor editor,
                                                            @Nullable Ref<String> textRef) {
    // Returns null when no SQL file is found. Otherwise it pairs the statements in the range with
    // the SQL file they came from.
    final Pair<SqlFile, TextRange> pair = findSqlFile(file, element, editor);
    return pair == null
           ? null
           : Pair.create(getStatementsInRange(pair.first, pair.second, textRef), pair.first);
  }

  @Nullable
  private static Pair<SqlFile, TextRange> findSqlFile(PsiFile file,
                                                              PsiElement element,
                                                              Editor editor) {
    // Without an editor, caret and selection are all 0, which gives the empty range [0,0].
    int offset = editor == null ? 0 : editor.getCaretModel().getOffset();
    int selectionStart = editor == null ? offset : editor.getSelectionModel().getSelectionStart();
    int selectionEnd = editor == null ? offset : editor.getSelectionModel().getSelectionEnd();

    SqlFile sqlFile;
    TextRange range;
    // For a real SQL file, the host editor offsets already belong to that file and are used as
    // they are.
    if (file instanceof SqlFile) {
      sqlFile = (SqlFile)file;
      range = new TextRange(selectionStart, selectionEnd);
    }
    else {
      // In the injected case, the nearest injection host above the element is searched. Only the
      // first injected SqlFile is kept, because the ref.isNull check ignores any later ones.
      final PsiLanguageInjectionHost expression = PsiTreeUtil.getParentOfType(element, PsiLanguageInjectionHost.class);
      if (expression != null) {
        final Ref<SqlFile> ref = Ref.create(null);
        InjectedLanguageUtil.enumerate(expression, new PsiLanguageInjectionHost.InjectedPsiVisitor() {
          public void visit(@NotNull final PsiFile injectedPsi, @NotNull final List<PsiLanguageInjectionHost.Shred> places) {
            if (injectedPsi instanceof SqlFile && ref.isNull()) {
              ref.set((SqlFile)injectedPsi);
            }
          }
        });
        sqlFile = ref.get();
      }
      else {
        sqlFile = null;
      }

      if (sqlFile != null) {
        //noinspection ConstantConditions
        DocumentWindow document = (DocumentWindow)PsiDocumentManager.getInstance(file.getProject()).getDocument(sqlFile);
        assert document != null;
        // Selection offsets are in host-document coordinates. hostToInjected converts them into
        // the injected document's coordinates, so they can be compared with element ranges inside
        // the SqlFile.
        range = new TextRange(document.hostToInjected(selectionStart), document.hostToInjected(selectionEnd));
      }
      else {
        range = null;
      }
    }
    // range is null only when sqlFile is null, so a non-null result always carries a range.
    return sqlFile == null ? null : Pair.create(sqlFile, range);
  }


  @Nullable
  private static ScriptModel getStatementsInRange(final SqlFile sqlFile, final TextRange range, Ref<String> textRef) {
    final InjectedLanguageManager manager = InjectedLanguageManager.getInstance(sqlFile.getProject());
    final StringBuilder sb = new StringBuilder();
    // Every top-level element whose range intersects the selection contributes its unescaped text.
    // A missing trailing semicolon is added, then a newline. For example, "select 1" and "select
    // 2;" become "select 1;\nselect 2;\n". Returning true keeps the traversal going to the end.
    SqlUtil.processTopLevelElements(sqlFile, new Processor<SqlElement>() {
      public boolean process(final SqlElement element) {
        final TextRange elementRange = element.getTextRange();
        if (elementRange.intersects(range)) {
          String text = manager.getUnescapedText(element);
          sb.append(text);
          if (!text.endsWith(";")) {
            sb.append(";");
          }
          sb.append("\n");
        }
        return true;
      }
    });
    final String text = sb.toString();
    if (textRef != null) {
      textRef.set(text);
    }

    // The joined text is parsed again as a separate in-memory file in the same SQL language. The
    // script model is built from this copy, not from the original file.
    final PsiFile subFile = PsiFileFactory.getInstance(sqlFile.getProject()).createFileFromText("a.sql", sqlFile.getSqlLanguage(), text);
    return new SqlScriptModelFactory().getScriptModel(subFile);
  }

  /**
   * Runs the script in a new console opened on a data source, which the user may pick through the
   * options popup.
   */
  public static class MyQueryRunner implements Runner {
    private final Project myProject;
    private final List<LocalDataSource> myDataSources;
    private final String myText;
    private final ScriptModel myModel;
    private final Pair<Editor,SqlFile> myAttachInfo;

    public MyQueryRunner(Project project, List<LocalDataSource> dataSources, String text, ScriptModel model, Pair<Editor, SqlFile> attachInfo) {
      myProject = project;
      myDataSources = dataSources;
      myText = text;
      myModel = model;
      myAttachInfo = attachInfo;
    }

    public String getDisplayName() {
      return "Database Console";
    }

    public Icon getIcon() {
      return DatabaseIcons.DB_ICON;
    }

    public boolean isAlreadyRunning() {
      return false;
    }

    public Project getProject() {
      return myProject;
    }

    @Nullable
    public PopupStep<?> getOptionsStep() {
      // With a single data source, the popup goes straight to that source's run-configuration
      // step, which may be null. With several, the list is sorted by name in place and offered for
      // choice.
      if (myDataSources.size() == 1) {
        return getConfigurationStep(myDataSources.get(0));
      }
      else {
        Collections.sort(myDataSources, new Comparator<LocalDataSource>() {
          public int compare(final LocalDataSource o1, final LocalDataSource o2) {
            return Comparing.compare(o1.getName(), o2.getName());
          }
        });

        return new BaseListPopupStep<LocalDataSource>("Choose Data Source", myDataSources) {
          public boolean isSpeedSearchEnabled() {
            return true;
          }

          @Override
          @NotNull
          public String getTextFor(final LocalDataSource dataSource) {
            //noinspection ConstantConditions
            return dataSource.getName();
          }

          @Override
          public Icon getIconFor(final LocalDataSource dataSource) {
            return DatabaseIcons.DB_ICON;
          }

          @Override
          public boolean hasSubstep(final LocalDataSource dataSource) {
            // A data source shows a submenu only when it has a run-configuration step.
            return getConfigurationStep(dataSource) != null;
          }

          @Override
          public PopupStep onChosen(final LocalDataSource dataSource, boolean finalChoice) {
            // If a configuration step exists, it is handled by RunQueryInConsoleIntentionAction.
            // Otherwise the query runs later on the event thread with the first or a temporary
            // configuration, and the popup closes with FINAL_CHOICE.
            PopupStep<?> optionsStep = getConfigurationStep(dataSource);
            //noinspection ConstantConditions
            if (optionsStep != null) {
              return RunQueryInConsoleIntentionAction.handleOptionsStep(optionsStep, finalChoice);
            }
            else {
              ApplicationManager.getApplication().invokeLater(new Runnable() {
                public void run() {
                  runInner(dataSource, ConsoleRunConfiguration.getFirstOrTemporaryConfiguration(myProject), myText, myModel);
                }
              });
              return PopupStep.FINAL_CHOICE;
            }
          }
        };
      }
    }

    @Nullable
    private ListPopupStep<?> getConfigurationStep(final LocalDataSource dataSource) {
      // The cast gives access to the get/set run-configuration-name methods used below.
      final DataSourceManagerImpl manager = (DataSourceManagerImpl)DataSourceManager.getInstance(myProject);
      final String configurationName = manager.getRunConfigurationName(dataSource);
      return ConsoleRunConfiguration.getConfigurationsPopupStep(myProject, configurationName, new Processor<ConsoleRunConfiguration>() {
        public boolean process(final ConsoleRunConfiguration configuration) {
          // The stored configuration name is overwritten whenever the chosen configuration differs
          // from it or none is stored yet, so it always reflects the last choice for this data
          // source.
          if (configurationName == null || !Comparing.equal(configurationName, configuration.getName())) {
            manager.setRunConfigurationName(dataSource, configuration.getName());
          }

          runInner(dataSource, configuration, myText, myModel);
          return true;
        }
      });
    }

    public void run() {
      // Running directly bypasses the popup: it uses the first data source and no run
      // configuration.
      runInner(myDataSources.get(0), null, myText, myModel);
    }

    protected void runInner(@NotNull final LocalDataSource dataSource,
                               @Nullable final ConsoleRunConfiguration configruation,
                               @Nullable final String text,
                               @NotNull final ScriptModel model) {
      // Order matters here: the console is created, shown and executed first, and only then
      // attached, because attachConsole reads the console's run action and tool window.
      JdbcConsole console = new JdbcConsole(myProject, dataSource, configruation, text);
      console.showConsole(false);
      console.executeQueries(model);

      if (myAttachInfo != null) {
        attachConsole(console, true, myAttachInfo.first, myAttachInfo.second);
      }
    }
  }

  /**
   * Re-runs the model in an existing console instead of opening a new one, so it reports itself as
   * already running and has no options.
   */
  public static class MyConsoleRunner implements Runner {
    private final JdbcConsole myConsole;
    private final ScriptModel myModel;
    private final Pair<Editor, SqlFile> myAttachInfo;

    public MyConsoleRunner(JdbcConsole console, ScriptModel model, Pair<Editor, SqlFile> attachInfo) {
      myConsole = console;
      myModel = model;
      myAttachInfo = attachInfo;
    }

    public String getDisplayName() {
      return myConsole.getTitle();
    }

    public Icon getIcon() {
      // The icon is taken from the console's tool window, which is expected to be registered.
      return ToolWindowManager.getInstance(myConsole.getProject()).getToolWindow(myConsole.getToolWindowId()).getIcon();
    }

    public boolean isAlreadyRunning() {
      return true;
    }

    @Nullable
    public PopupStep<?> getOptionsStep() {
      return null;
    }

    public void run() {
      // With no model, the runner only shows the console. Otherwise it executes the model and
      // attaches the editor without a new-console balloon.
      if (myModel == null) {
        myConsole.showConsole(true);
      }
      else {
        myConsole.executeQueries(myModel);
        if (myAttachInfo != null) {
          attachConsole(myConsole, false, myAttachInfo.first, myAttachInfo.second);
        }

      }
    }
  }

  /**
   * Holds the console weakly on a file, so the file's user data does not keep a closed console
   * reachable.
   */
  private final static Key<WeakReference<JdbcConsole>> JDBC_CONSOLE = Key.create("JDBC_CONSOLE");

  private static void attachConsole(final JdbcConsole console, boolean newConsole, Editor editor, PsiFile file) {
    PsiFile topLevelFile = InjectedLanguageUtil.getTopLevelFile(file);
    // Files that live only in memory get no editor shortcut or hint.
    if (topLevelFile.getVirtualFile() instanceof LightVirtualFile) {
      // in-memory file, no run action installed
      return;
    }

    ShortcutSet shortcutSet = console.getRunAction().getShortcutSet();
    // The hint text below uses the first shortcut, so an empty shortcut set stops the method here.
    if (shortcutSet.getShortcuts().length == 0) {
      // no shortcuts assigned, no point installing explanatory balloons
      return;
    }

    // RunAction looks the console up on the file obtained from the action context, so it is stored
    // on the top-level file. The data source key is set on the possibly injected SQL file.
    topLevelFile.putUserData(JDBC_CONSOLE, new WeakReference<JdbcConsole>(console));
    file.putUserData(DatabaseDataKeys.DATA_SOURCE_KEY, DbPsiFacade.getInstance(console.getProject()).findDataSource(console.getDataSource().getUniqueId()));

    JComponent contentComponent = editor.getContentComponent();
    //noinspection unchecked
    List<AnAction> actionList = (List<AnAction>)contentComponent.getClientProperty("AnAction.shortcutSet");

    // The action is registered only if no RunAction is already bound to this editor component, so
    // repeated attaches do not stack duplicate shortcut handlers.
    if (actionList == null || ContainerUtil.findInstance(actionList, RunAction.class) == null) {
      new RunAction().registerCustomShortcutSet(shortcutSet, contentComponent);
    }

    String shortcutText = KeymapUtil.getShortcutText(shortcutSet.getShortcuts()[0]);

    // A reused console shows an inline hint in the editor. A newly opened console shows a balloon
    // on its tool window that names the source file.
    if (!newConsole) {
      HintManager.getInstance().showInformationHint(editor, "Run SQL using <b>" + shortcutText + "</b><br>Directly from here.");
    }
    else {
      String text = "Run SQL in this console using <b>" + shortcutText + "</b><br>Directly from " + topLevelFile.getName() + " editor.";
      ToolWindowManager.getInstance(console.getProject()).notifyByBalloon(console.getToolWindowId(),
                                                                          MessageType.INFO,
                                                                          text);

    }
  }

  /**
   * Editor shortcut action that runs the SQL at the caret in the console last attached to the
   * file.
   */
  private static class RunAction extends AnAction {
    public void update(final AnActionEvent e) {
      Editor editor = PlatformDataKeys.EDITOR.getData(e.getDataContext());
      PsiFile file = LangDataKeys.PSI_FILE.getData(e.getDataContext());
      boolean enabled = false;
      if (file != null && editor != null) {
        WeakReference<JdbcConsole> ref = file.getUserData(JDBC_CONSOLE);
        JdbcConsole console = ref == null ? null : ref.get();
        // Enabled only while the weakly held console still exists, reports ready, and the caret
        // lies inside SQL that findSqlFile can locate.
        enabled = console != null && console.isReady() && findSqlFile(file, file.findElementAt(editor.getCaretModel().getOffset()), editor) != null;
      }
      e.getPresentation().setEnabled(enabled);
    }

    public void actionPerformed(final AnActionEvent e) {
      Editor editor = PlatformDataKeys.EDITOR.getData(e.getDataContext());
      PsiFile file = LangDataKeys.PSI_FILE.getData(e.getDataContext());
      // The statements are recomputed from the current caret and selection each time the action
      // fires, not taken from the model captured at attach time.
      Pair<ScriptModel, SqlFile> pair = editor == null || file == null
                                        ? null
                                        : findScriptModel(file, file.findElementAt(editor.getCaretModel().getOffset()), editor, null);
      // The user data is read only when pair is non-null, which implies that file is non-null.
      // Unlike update, no readiness check is made before executing.
      WeakReference<JdbcConsole> ref = pair == null ? null : file.getUserData(JDBC_CONSOLE);
      JdbcConsole console = ref == null ? null : ref.get();
      if (console != null) {
        console.executeQueries(pair.first);
      }
    }
  }
}
