/*
 * Creates a new web project by running a Node.js generator (a package's bin file, an npm package,
 * or an npx command) in the chosen interpreter, then fits the generated files into the module. The
 * wizard peer collects an interpreter and a package into Settings. generateProject waits for the
 * project to open and the interpreter to be installed, then on a pooled thread calls generateApp,
 * which delegates to the static generate. generate starts the process, sets a per-project
 * GENERATING flag that isGenerating reads, and shows the output in a run console. When the process
 * terminates it refreshes the directory and runs the postInstall callback, which copies any temp
 * output and then detects npm build files and linters once indexing ends.
 */
package com.intellij.lang.javascript.boilerplate;

import com.google.common.io.Files;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.target.TargetedCommandLineBuilder;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.wsl.WslPath;
import com.intellij.ide.file.BatchFileChangeListener;
import com.intellij.ide.projectView.actions.MarkRootActionBase;
import com.intellij.ide.util.projectWizard.ModuleNameLocationSettings;
import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.ide.util.projectWizard.WebProjectTemplate;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.execution.NodeProgressUtil;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptionsKt;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.interpreter.download.NodeDownloadableInterpreterType;
import com.intellij.javascript.nodejs.interpreter.download.NodeJsDownloadService;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter;
import com.intellij.javascript.nodejs.npm.NpmNodePackage;
import com.intellij.javascript.nodejs.packageJson.PackageJsonDependenciesExternalUpdateManager;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageField;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.JSDisposable;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsService;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.linter.JSLinterGuesserService;
import com.intellij.lang.javascript.modules.ConsoleProgress;
import com.intellij.lang.javascript.ui.ProjectGeneratorSettingsCustomizer;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.util.BackgroundTaskUtil;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.ProjectGeneratorPeer;
import com.intellij.platform.ProjectTemplate;
import com.intellij.ui.content.Content;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresEdt;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply the package names, console filters, generator arguments and module
 * customization; the generation pipeline itself lives here.
 */
public abstract class NpmPackageProjectGenerator extends WebProjectTemplate<NpmPackageProjectGenerator.Settings>
  implements ProjectTemplate {

  /**
   * Serves as both the runner layout id and the content id in showConsole.
   */
  private static final String ID = "none";
  private static final Logger LOG = Logger.getInstance(NpmPackageProjectGenerator.class);
  /**
   * Per-project flag: TRUE while generation runs, reset to null when the process terminates or
   * fails to start; isGenerating compares against Boolean.TRUE, so null reads as false.
   */
  private static final Key<Boolean> GENERATING = Key.create(NpmPackageProjectGenerator.class.getSimpleName() + ".generating");
  /**
   * Must name a registered notification group, otherwise getNotificationGroup throws
   * AssertionError.
   */
  private static final String NOTIFICATION_GROUP_NAME = "Project generator";

  /**
   * Filters that will be added to created ConsoleView
   */
  protected abstract Filter @NotNull [] filters(@NotNull Project project, final @NotNull VirtualFile baseDir);

  @Deprecated(forRemoval = true)
  protected @NotNull String executable(String path) {
    // Wraps the raw path as a NodePackage and defers to the package-based overload.
    return executable(new NodePackage(path));
  }

  protected @NotNull String executable(@NotNull NodePackage pkg) {
    // Looks for a bin entry named after the package itself; if none is found, the result is an
    // empty string rather than null.
    File file = pkg.findBinFile(pkg.getName(), null);
    return file != null ? file.getAbsolutePath() : "";
  }

  /**
   * Args that will be passed to the executable provided in {@link NpmPackageProjectGenerator#executable(NodePackage)}
   */
  protected String @NotNull [] generatorArgs(@NotNull Project project, @NotNull VirtualFile baseDir) {
    // Default is no arguments; generateApp reaches this only through the three-argument overload
    // below.
    return ArrayUtil.EMPTY_STRING_ARRAY;
  }

  protected abstract void customizeModule(@NotNull VirtualFile baseDir, @Nullable ContentEntry contentEntry);

  protected abstract @NotNull @Nls String packageName();

  protected List<@Nls String> packageNames() {
    // By default a one-element list; the peer uses these names to build the npx descriptor and to
    // find the preferred installed package.
    return Collections.singletonList(packageName());
  }

  @NotNull
  protected abstract @Nls String presentablePackageName();

  protected @NotNull List<NpxPackageDescriptor.NpxCommand> getNpxCommands() {
    // With no npx commands, calcPreferredPackage skips the npx path and searches installed
    // packages by name.
    return Collections.emptyList();
  }

  /**
   * Called on the background thread from generateApp once the process has started; the default
   * does nothing.
   */
  protected void onProcessHandlerCreated(@NotNull ProcessHandler processHandler) {
    // to be overridden in subclasses for specific handling, i.e: adding some listeners are possible
  }

  @SuppressWarnings("unused")
  protected String[] generatorArgs(Project project, VirtualFile dir, Settings settings) {
    // generateApp always calls this overload, so subclasses can read Settings here or override
    // only the two-argument form.
    return generatorArgs(project, dir);
  }

  private void generateApp(@NotNull NodeJsInterpreter node,
                           @NotNull Settings settings,
                           @NotNull VirtualFile baseDir,
                           @NotNull Project project) throws ExecutionException {
    // Computed once and shared with postInstall, so in temp mode the copy reads from the same
    // directory the generator wrote to.
    File workingDir = workingDir(settings, baseDir);
    ProcessHandler processHandler =
      generate(node, settings.myPackage, v -> executable(v),
               baseDir, workingDir,
               project, postInstall(project, baseDir, workingDir),
               JavaScriptBundle.message("generating.0", baseDir.getName()), filters(project, baseDir), generatorArgs(project, baseDir, settings)
      );
    onProcessHandlerCreated(processHandler);
  }

  /**
   * @deprecated implement {@link #postInstall(Project, VirtualFile, File)}
   */
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated(forRemoval = true)
  protected @NotNull Runnable postInstall(@NotNull NodeJsLocalInterpreter node, @NotNull Project project, @NotNull VirtualFile baseDir, File workingDir) {
    // Ignores the interpreter and forwards to the non-deprecated overload.
    return postInstall(project, baseDir, workingDir);
  }


  protected @NotNull Runnable postInstall(@NotNull Project project, @NotNull VirtualFile baseDir, File workingDir) {
    // The returned runnable only schedules work on a pooled thread; generate runs it from the
    // termination listener after clearing the generating flag.
    return () -> ApplicationManager.getApplication().executeOnPooledThread(() -> {
      // In temp mode the generator writes into workingDir/<baseDir name>; for example, temp dir
      // /tmp/g and baseDir /home/u/app means /tmp/g/app is copied into /home/u/app.
      if (generateInTemp()) {
        try {
          // The batch-change start is paired with batchChangeCompleted in the finally block, so
          // listeners see completion even when the copy fails.
          BackgroundTaskUtil.syncPublisher(BatchFileChangeListener.TOPIC).batchChangeStarted(project, JavaScriptBundle.message("copying.files"));
          FileUtil.copyDir(new File(workingDir, baseDir.getName()), VfsUtilCore.virtualToIoFile(baseDir));
          // Synchronous, recursive refresh that also reloads children, so the copied files are
          // visible in the VFS before the next steps.
          VfsUtil.markDirtyAndRefresh(false, true, true, baseDir);
        }
        catch (IOException e) {
          throw new Error(e);
        }
        finally {
          BackgroundTaskUtil.syncPublisher(BatchFileChangeListener.TOPIC).batchChangeCompleted(project);
        }
      }

      // The project may have been closed while the generator ran; nothing further is scheduled
      // then.
      if (!project.isDisposed()) {
        // runWhenSmart delivers the hook on the EDT, matching the EDT assertion in
        // onGettingSmartAfterProjectGeneration.
        DumbService.getInstance(project).runWhenSmart(() -> onGettingSmartAfterProjectGeneration(project, baseDir));
        // Runs on this pooled thread under a read lock after indexing, which meets initBuildfiles'
        // background-thread and read-lock requirements.
        DumbService.getInstance(project).runReadActionInSmartMode(()-> {
          initBuildfiles(project);
          project.getService(JSLinterGuesserService.class).guessLinters(true);
        });
      }
    });
  }

  @RequiresEdt
  protected void onGettingSmartAfterProjectGeneration(@NotNull Project project, @NotNull VirtualFile baseDir) {
    // The default only asserts the thread; overrides run once indexing has finished after
    // generation.
    ThreadingAssertions.assertEventDispatchThread();
  }

  @RequiresBackgroundThread
  @RequiresReadLock
  private static void initBuildfiles(@NotNull Project project) {
    // Detection happens here under the read lock; registering files and showing the tool window
    // are posted to the EDT below, and nothing is posted when no build files are found.
    ThreadingAssertions.softAssertReadAccess();
    NpmScriptsService npmScriptsService = NpmScriptsService.getInstance(project);
    List<VirtualFile> buildfiles = npmScriptsService.detectAllBuildfiles();
    if (!buildfiles.isEmpty()) {
      ApplicationManager.getApplication().invokeLater(() -> {
        for (VirtualFile file : buildfiles) {
          npmScriptsService.getFileManager().addBuildfile(file);
        }
        npmScriptsService.getToolWindowManager().setAvailable();
      });
    }
  }

  /**
   * @deprecated use {@link #generate(NodeJsInterpreter, NodePackage, Function, VirtualFile, File, Project, Runnable, String, Filter[], String...)}
   */
  @SuppressWarnings("unused")
  @Deprecated(forRemoval = true)
  public static void generate(@NotNull NodeJsLocalInterpreter node,
                              @NotNull String path,
                              @NotNull VirtualFile baseDir,
                              @NotNull File workingDir,
                              @NotNull Project project,
                              @Nullable Runnable callback,
                              final Filter @NotNull [] filters,
                              String... specialArg) throws ExecutionException {
    // Turns a bin path into its package: for /p/node_modules/x/bin/cli.js, the nearest
    // package.json upward is in /p/node_modules/x, so the package is that directory. The
    // executable provider still returns the original path.
    VirtualFile bin = LocalFileSystem.getInstance().findFileByPath(path);
    VirtualFile pkg = bin != null ? PackageJsonUtil.findUpPackageJson(bin) : null;
    VirtualFile nodePackageDir = pkg != null ? pkg.getParent() : null;
    // If the path is not in the VFS or has no package.json above it, the package is built from the
    // path itself.
    NodePackage pkgObj = nodePackageDir != null ? new NodePackage(nodePackageDir.getPath()) : new NodePackage(path);
    generate(node, pkgObj, v -> path, baseDir, workingDir, project, callback,
             JavaScriptBundle.message("generating.0", baseDir.getName()), filters, specialArg);
  }

  @RequiresBackgroundThread
  public static @NotNull ProcessHandler generate(@NotNull NodeJsInterpreter node,
                                                 @NotNull NodePackage pkgOrAlias,
                                                 @NotNull Function<? super NodePackage, String> exeProvider,
                                                 @NotNull VirtualFile baseDir,
                                                 @NotNull File workingDir,
                                                 @NotNull Project project,
                                                 @Nullable Runnable callback,
                                                 @NotNull @NlsContexts.TabTitle String title,
                                                 final Filter @NotNull [] filters,
                                                 String... args) throws ExecutionException {
    // Starting the process and the progress wrapper must not run on the EDT; the console is later
    // shown via invokeLater.
    ThreadingAssertions.assertBackgroundThread();
    // Marks package.json changes as external for the whole run; the returned runnable must run
    // exactly once, which happens in processTerminated below or right away when the process fails
    // to start, so a process that never terminates leaves the update open.
    Runnable contentAdded = PackageJsonDependenciesExternalUpdateManager.getInstance(project).externalUpdateStarted(null, null);
    // Also set by generateProject earlier; setting it here covers callers of this public method
    // directly.
    GENERATING.set(project, Boolean.TRUE);

    final ProcessHandler handler;
    // The started flag lets the finally block tell a thrown ExecutionException from success; on
    // failure it closes the external update and clears the flag, then the exception propagates.
    boolean started = false;
    try {
      handler =
        NodeProgressUtil.withBackgroundProgress(project, NodeProgressUtil.starting(pkgOrAlias.getName()), () -> startProcessHandler(node, pkgOrAlias, exeProvider, workingDir, project, args));
      started = true;
    }
    finally {
      if (!started) {
        contentAdded.run();
        GENERATING.set(project, null);
      }
    }
    // Opened only after a successful start and closed at the end of processTerminated, so each
    // started batch is completed once per run.
    BackgroundTaskUtil.syncPublisher(BatchFileChangeListener.TOPIC).batchChangeStarted(project, JavaScriptBundle.message("project.generation"));
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        // Synchronous recursive refresh, then getChildren loads the children so the generated tree
        // is in the VFS before the callback runs.
        baseDir.refresh(false, true);
        //noinspection ResultOfMethodCallIgnored
        baseDir.getChildren();
        handler.notifyTextAvailable("Done\n", ProcessOutputTypes.SYSTEM);
        // Cleared before the callback, so isGenerating is already false inside postInstall's
        // runnable.
        contentAdded.run();
        GENERATING.set(project, null);
        if (callback != null) callback.run();
        BackgroundTaskUtil.syncPublisher(BatchFileChangeListener.TOPIC).batchChangeCompleted(project);
      }
    });
    // The handler is returned before the console exists; showConsole attaches it and calls
    // startNotify, so output starts flowing only then.
    ApplicationManager.getApplication().invokeLater(() -> showConsole(handler, project, List.of(filters), title));
    return handler;
  }

  /**
   * Builds the command line for the target (local or WSL) in one of three ways, then always
   * appends args and sets the working directory.
   */
  private static @NotNull ProcessHandler startProcessHandler(@NotNull NodeJsInterpreter node,
                                                             @NotNull NodePackage pkgOrAlias,
                                                             @NotNull Function<? super NodePackage, String> exeProvider,
                                                             @NotNull File workingDir,
                                                             @NotNull Project project,
                                                             String[] args) throws ExecutionException {
    // When this system property is true, targetRunOptions receives false; it is false when the
    // property is absent.
    boolean useConsoleViewImpl = Boolean.getBoolean("npm.project.generators.ConsoleViewImpl");
    NodeTargetRun targetRun = new NodeTargetRun(node, project, null, NodeTargetRunOptionsKt.targetRunOptions(!useConsoleViewImpl));
    TargetedCommandLineBuilder commandLine = targetRun.getCommandLineBuilder();
    // npx case: the command line is configured to run the npx binary's package, and the chosen npx
    // command's arguments come before args.
    if (pkgOrAlias instanceof NpxPackageDescriptor.NpxNodePackage) {
      NpxPackageDescriptor.NpxNodePackage npxInstalledPkg = (NpxPackageDescriptor.NpxNodePackage)pkgOrAlias;
      NpmNodePackage npxBinaryFilePackage = npxInstalledPkg.getNpxBinaryFilePackageOrThrow(node);
      npxBinaryFilePackage.configureNpmPackage(targetRun);
      commandLine.addParameters(npxInstalledPkg.blockingGetArguments(node));
    }
    else if (pkgOrAlias instanceof NpmNodePackage) {
      ((NpmNodePackage)pkgOrAlias).configureNpmPackage(targetRun);
    }
    else {
      // Fallback: exeProvider resolves the local executable path, and targetRun.path maps it to
      // the target's path form.
      String executable = exeProvider.fun(pkgOrAlias);
      commandLine.addParameter(targetRun.path(executable));
    }
    commandLine.addParameters(args);
    // The working directory is also mapped to the target's path form, since the process may run
    // inside WSL.
    commandLine.setWorkingDirectory(targetRun.path(workingDir.getPath()));

    return targetRun.startProcess();
  }

  @RequiresEdt
  private static void showConsole(@NotNull ProcessHandler processHandler,
                                  @NotNull Project project,
                                  @NotNull List<Filter> filters,
                                  @NotNull @NlsContexts.TabTitle String title) {
    ThreadingAssertions.assertEventDispatchThread();
    // Filters are added before attaching, so the first line of output is already filtered.
    ConsoleView console = NodeCommandLineUtil.createConsole(processHandler, project, false);
    for (Filter filter : filters) {
      console.addMessageFilter(filter);
    }
    console.attachToProcess(processHandler);
    ConsoleProgress.install(console, processHandler);
    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    // The layout is tied to the project's JSDisposable, so it is released when the project is
    // disposed.
    RunnerLayoutUi ui = RunnerLayoutUi.Factory.getInstance(project).create(ID, title, title, JSDisposable.getInstance(project));
    final Content console_ = ui.createContent(ID, console.getComponent(), title, null, console.getPreferredFocusableComponent());

    ui.addContent(console_);
    RunContentDescriptor descriptor = new RunContentDescriptor(console, processHandler, console.getComponent(), title);
    descriptor.setAutoFocusContent(true);
    RunContentManager.getInstance(project).showRunContent(executor, descriptor);
    // Called last: the console is attached before output events start, so no early output is lost.
    processHandler.startNotify();
  }

  @Override
  public void generateProject(@NotNull final Project project,
                              @NotNull final VirtualFile baseDir,
                              @NotNull final Settings settings,
                              @NotNull final Module module) {

    // Settings come from the peer, whose validate rejects a null interpreter, so resolve is
    // expected to succeed here.
    NodeJsInterpreter node = settings.myInterpreterRef.resolve(project);
    assert node != null;
    // Set before waiting for project open and interpreter install, so isGenerating is true
    // throughout that delay.
    GENERATING.set(project, Boolean.TRUE);
    StartupManager.getInstance(project).runAfterOpened(() ->
      NodeJsDownloadService.getInstance().ensureInstalled(null, node, actualNode -> {
        // Keeps the wizard's reference when the same interpreter is returned; otherwise it makes a
        // new reference to the installed one and stores it as the project interpreter.
        NodeJsInterpreterRef ref = actualNode == node ? settings.myInterpreterRef : NodeJsInterpreterRef.create(actualNode);
        NodeJsInterpreterManager.getInstance(project).setInterpreterRef(ref);
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
          try {
            // generateApp returns once the process has started, so the module customization below
            // may run while the generator is still producing files.
            generateApp(actualNode, settings, baseDir, project);
            ApplicationManager.getApplication().invokeLaterOnWriteThread(() -> {
              // The model is changed through customizeModule and committed in a write action, then
              // the project is saved.
              ModifiableRootModel modifiableRootModel = ModuleRootManager.getInstance(module).getModifiableModel();
              ContentEntry contentEntry = MarkRootActionBase.findContentEntry(modifiableRootModel, baseDir);
              customizeModule(baseDir, contentEntry);
              ApplicationManager.getApplication().runWriteAction(modifiableRootModel::commit);
              project.save();
            });
          }
          catch (ExecutionException e) {
            // By the time an ExecutionException arrives here, generate has already cleared the
            // generating flag and closed the external update; only a notification and a log entry
            // remain.
            getNotificationGroup()
              .createNotification(JavaScriptBundle.message("notification.title.cannot.generate", getName()),
                                  StringUtil.notNullize(StringUtil.getMessage(e)),
                                  NotificationType.ERROR)
              .notify(project);
            LOG.warn(e);
          }
        });
      }));
  }

  @Override
  public void configureModule(final @NotNull Module module,
                              final @NotNull VirtualFile baseDir,
                              final @NotNull Settings settings) {
    // Module configuration runs the same pipeline, taking the project from the module.
    generateProject(module.getProject(), baseDir, settings, module);
  }

  @NotNull
  protected NotificationGroup getNotificationGroup() {
    NotificationGroup notificationGroup = NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_GROUP_NAME);
    if (notificationGroup == null) {
      throw new AssertionError("Cannot find notificationGroup '" + NOTIFICATION_GROUP_NAME + "'");
    }
    return notificationGroup;
  }

  @Override
  public @NotNull ProjectGeneratorPeer<Settings> createPeer() {
    return new NpmPackageGeneratorPeer();
  }


  protected @NotNull File workingDir(Settings settings, @NotNull VirtualFile baseDir) {
    // In temp mode each call creates a fresh temporary directory; otherwise the generator runs
    // directly in baseDir.
    return generateInTemp() ? Files.createTempDir() : VfsUtilCore.virtualToIoFile(baseDir);
  }

  protected boolean generateInTemp() {
    // When true, postInstall copies the generated subdirectory from the temporary dir into
    // baseDir.
    return false;
  }

  protected @NlsContexts.DialogMessage String validateProjectPath(@NotNull String path) {
    // null means the path is acceptable; validate calls this only when the wizard has supplied a
    // project root path.
    return null;
  }

  public static boolean isGenerating(@NotNull Project project) {
    return GENERATING.get(project) == Boolean.TRUE;
  }

  /**
   * Snapshot of the wizard choices that generateProject consumes: the interpreter reference plus
   * the package both as a reference and as a resolved value.
   */
  public static class Settings extends UserDataHolderBase {
    public final NodeJsInterpreterRef myInterpreterRef;
    public final NodePackageRef myPackageRef;
    public final NodePackage myPackage;

    public Settings(@NotNull NodeJsInterpreterRef interpreterRef, @NotNull NodePackage pkg) {
      myInterpreterRef = interpreterRef;
      // The first constructor derives the reference from the package; the second takes both as
      // given by the peer.
      myPackageRef = NodePackageRef.create(pkg);
      myPackage = pkg;
    }

    public Settings(@NotNull NodeJsInterpreterRef interpreterRef, @NotNull NodePackageRef pkgRef, @NotNull NodePackage pkg) {
      myInterpreterRef = interpreterRef;
      myPackageRef = pkgRef;
      myPackage = pkg;
    }
  }

  /**
   * Inner class so it can call the outer template's packageNames, presentablePackageName,
   * getNpxCommands, allowDownload, validateProjectPath and getId.
   */
  public class NpmPackageGeneratorPeer implements ProjectGeneratorPeer<Settings> {

    private final List<String> myPackageNames;
    @NlsSafe
    private final String myPresentablePackageName;

    private NodeJsInterpreterField myInterpreterField;
    private NodePackageField myPackageField;
    private final JPanel myPanel;
    /**
     * Returns null until buildUI receives location settings, which makes validate skip the
     * path-based checks.
     */
    private Supplier<String> myProjectRootPathSupplier = () -> null;

    public NpmPackageGeneratorPeer() {
      myPackageNames = packageNames();
      myPresentablePackageName = presentablePackageName();
      // createPanel also fills myInterpreterField and myPackageField, so those fields are set once
      // the constructor finishes.
      myPanel = createPanel();
    }

    protected NodePackageField getPackageField() {
      return myPackageField;
    }

    protected JPanel createPanel() {
      // The default project is used because the new project does not exist yet at wizard time.
      Project project = ProjectManager.getInstance().getDefaultProject();
      // Must come before createAndInitPackageField, which reads myInterpreterField and its
      // interpreter.
      myInterpreterField = createAndInitInterpreterField(project);
      myPackageField = createAndInitPackageField(myInterpreterField);
      final JPanel panel = new JPanel(new VerticalFlowLayout());
      final LabeledComponent<?> interpreterComponent = LabeledComponent.create(myInterpreterField, NodeJsInterpreterField.getLabelTextForComponent(), BorderLayout.WEST);
      final LabeledComponent<?> packageComponent = LabeledComponent.create(myPackageField, myPresentablePackageName, BorderLayout.WEST);
      // Anchoring aligns the two labels' widths.
      packageComponent.setAnchor(interpreterComponent);
      panel.add(interpreterComponent);
      panel.add(packageComponent);
      return panel;
    }

    private @NotNull NodeJsInterpreterField createAndInitInterpreterField(Project project) {
      NodeDownloadableInterpreterType downloadableType = NodeDownloadableInterpreterType.getInstance();
      // Download is offered only when the subclass allows it and the downloadable interpreter type
      // is active.
      boolean withDownload = allowDownload() && downloadableType.isActive();
      NodeJsInterpreterField interpreterField = new NodeJsInterpreterField(project, true, withDownload) {
        @Override
        public boolean isDefaultProjectInterpreterField() {
          return true;
        }
      };
      if (withDownload) {
        // preselect the first downloadable interpreter
        NodeJsInterpreter toSuggest = downloadableType.getInterpreters().iterator().next();
        interpreterField.setInterpreterRef(NodeJsInterpreterRef.create(toSuggest));
      }
      else {
        // Without download, the field starts from the default project's configured interpreter.
        interpreterField.setInterpreterRef(NodeJsInterpreterManager.getInstance(project).getInterpreterRef());
      }
      return interpreterField;
    }

    @SuppressWarnings("SameParameterValue")
    protected @NotNull NodePackageField createAndInitPackageField(@NotNull NodeJsInterpreterField interpreterField) {
      // The interpreter is captured here, so the preferred package is computed for the initially
      // selected interpreter only.
      List<NpxPackageDescriptor.NpxCommand> npxCommands = getNpxCommands();
      NodePackageField packageField = new NodePackageField(myInterpreterField, new NpxPackageDescriptor(myPackageNames, npxCommands), null);
      NodeJsInterpreter interpreter = myInterpreterField.getInterpreter();
      // Disabled while the preferred package is looked up on a pooled thread; re-enabled with the
      // result on the EDT.
      packageField.setEnabled(false);
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        NodePackage pkg = calcPreferredPackage(npxCommands, interpreter);
        ApplicationManager.getApplication().invokeLater(() -> {
          packageField.setEnabled(true);
          packageField.setSelected(pkg);
        }, ModalityState.any(), interpreterField.getProject().getDisposed());
      });
      return packageField;
    }

    private @NotNull NodePackage calcPreferredPackage(@NotNull List<NpxPackageDescriptor.NpxCommand> npxCommands, @Nullable NodeJsInterpreter interpreter) {
      // Only the first npx command is tried; if it is not available for the interpreter, installed
      // packages are searched by name instead.
      NpxPackageDescriptor.NpxCommand first = ContainerUtil.getFirstItem(npxCommands);
      if (first != null) {
        NpxPackageDescriptor.NpxNodePackage npxFirstPackage = NpxPackageDescriptor.createIfAvailable(interpreter, first);
        if (npxFirstPackage != null) {
          return npxFirstPackage;
        }
      }
      return NodePackage.findPreferredPackage(myInterpreterField.getProject(), myPackageNames, interpreter);
    }

    @Override
    public @NotNull JComponent getComponent() {
      return myPanel;
    }

    @Override
    public void buildUI(@NotNull SettingsStep settingsStep) {
      // Location settings, when present, give validate the module content root for the WSL and
      // project-path checks.
      ModuleNameLocationSettings locationSettings = settingsStep.getModuleNameLocationSettings();
      if (locationSettings != null) {
        myProjectRootPathSupplier = locationSettings::getModuleContentRoot;
      }
      settingsStep.addSettingsField(NodeJsInterpreterField.getLabelTextForComponent(), myInterpreterField);
      // The package label has its mnemonic ampersand replaced, since the settings step labels it
      // differently from the panel.
      settingsStep.addSettingsField(UIUtil.replaceMnemonicAmpersand(myPresentablePackageName), myPackageField);
      addExtraFields(settingsStep);
      // A customizer registered for this template's id may add more fields after the subclass's
      // extra fields.
      ProjectGeneratorSettingsCustomizer customizer = ProjectGeneratorSettingsCustomizer
        .getCustomizer(getId());
      if (customizer != null) {
        customizer.addExtraFields(settingsStep);
      }
    }

    /**
     * Empty by default; subclasses add their own fields to the settings step here.
     */
    protected void addExtraFields(@NotNull SettingsStep settingsStep) {
    }

    @Override
    public @NotNull Settings getSettings() {
      // Reads the fields at call time, so each call gives a new Settings with the current
      // selection.
      return new Settings(myInterpreterField.getInterpreterRef(), myPackageField.getSelectedRef(), myPackageField.getSelected());
    }

    @Override
    public @Nullable ValidationInfo validate() {
      // Checks run in order and the first failure wins: interpreter present, WSL compatibility,
      // the interpreter's own check, the package, then the project path; null means all passed.
      NodeJsInterpreter interpreter = myInterpreterField.getInterpreter();
      if (interpreter == null) {
        return new ValidationInfo(JavaScriptBundle.message("dialog.message.node.interpreter.unspecified.error.text"), myInterpreterField);
      }

      String projectRootPath = myProjectRootPathSupplier.get();
      if (projectRootPath != null) {
        String validateInterpreterMessage = validateInterpreterIsSuitableForProjectPath(interpreter, projectRootPath);
        if (validateInterpreterMessage != null) {
          return new ValidationInfo(validateInterpreterMessage, myInterpreterField);
        }
      }

      String selfValidateError = interpreter.validate(null);
      if (selfValidateError != null) {
        return new ValidationInfo(selfValidateError, myInterpreterField);
      }


      NodePackage pkg = myPackageField.getSelected();
      String error = pkg.validateAndGetErrorMessage(UIUtil.replaceMnemonicAmpersand(myPresentablePackageName), null, interpreter);
      if (error != null) {
        return new ValidationInfo(error, myPackageField);
      }
      String projectPathValidate = projectRootPath != null ? validateProjectPath(projectRootPath) : null;
      if (projectPathValidate != null) {
        // No component is attached, so this error is not tied to a specific field.
        return new ValidationInfo(projectPathValidate);
      }
      return null;
    }

    private static @Nullable @Nls String validateInterpreterIsSuitableForProjectPath(@NotNull NodeJsInterpreter interpreter, @NotNull String projectRootPath) {
      if (SystemInfo.isWindows) {
        WslPath projectRootWslPath = WslPath.parseWindowsUncPath(projectRootPath);
        if (projectRootWslPath != null) {
          if (!(interpreter instanceof WslNodeInterpreter)) {
            return JavaScriptBundle.message("dialog.message.node.interpreter.must.be.located.in.wsl");
          }
          if (!projectRootWslPath.getDistributionId().equals(((WslNodeInterpreter)interpreter).getWslDistributionId())) {
            return JavaScriptBundle.message("dialog.message.node.interpreter.is.located.in.another.wsl.distribution");
          }
        }
      }

      return null;
    }

    @Override
    public boolean isBackgroundJobRunning() {
      // The peer never reports a running background job, even while the preferred package is still
      // being computed.
      return false;
    }

    @Override
    public void addSettingsListener(@NotNull SettingsListener listener) {
      // Each interpreter or package change re-runs the full validate and reports whether it
      // passed.
      myInterpreterField.addChangeListener(interpreter -> listener.stateChanged(validate() == null));
      myPackageField.addSelectionListener(aPackage -> listener.stateChanged(validate() == null));
      // Reports the initial state right away, before any change happens.
      listener.stateChanged(validate() == null);
    }
  }

  @SuppressWarnings("WeakerAccess")
  protected boolean allowDownload() {
    return true;
  }
}
