/*
 * Runs the TypeScript language service for a project as a Node.js process and drives it through a
 * command queue. It decides which files the service accepts, creates the queue with its server
 * state, sends a set of initial commands once the queue exists, and turns server answers into
 * annotation errors and quick fixes. Highlighting goes through updateFilesAndGetErrors: it first
 * pushes changed file contents with an update command, then gathers diagnostics either from the
 * geterr service or from three explicit diagnostic requests, and adds config and main-file errors.
 * Compile-on-save flows from VFS changes and update answers into queueCompileTask, which schedules
 * compileFile on the server state's update queue. Most work needs the queue from getProcess and
 * its TypeScriptServerState, which getServerStateIfStarted returns only while the queue is valid.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.concurrency.ThreadContext;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.config.graph.JSConfigGraphCache;
import com.intellij.lang.javascript.config.graph.JSImportGraph;
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.inspections.JSInspectionSuppressor;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.linter.JSLinterExecutionSuppressor;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.service.JSAnnotationErrorsFilter;
import com.intellij.lang.javascript.service.JSAsyncLanguageServiceBase;
import com.intellij.lang.javascript.service.JSFileHighlightingInfo;
import com.intellij.lang.javascript.service.JSHighlightingInfoBuilder;
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult;
import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand;
import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommandProcessor;
import com.intellij.lang.javascript.service.JSLanguageServiceCommandProcessor;
import com.intellij.lang.javascript.service.JSLanguageServiceExecutor;
import com.intellij.lang.javascript.service.JSLanguageServiceFileCommandCache;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer;
import com.intellij.lang.javascript.service.JSLanguageServiceToolWindowInfoReporter;
import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext;
import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceNodeStdProtocolBase;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.TypeScriptLanguageServiceAnnotatorCheckerProvider;
import com.intellij.lang.typescript.compiler.TypeScriptService;
import com.intellij.lang.typescript.compiler.TypeScriptToolWindowProvider;
import com.intellij.lang.typescript.compiler.languageService.codeFixes.TypeScriptLanguageServiceFixSet;
import com.intellij.lang.typescript.compiler.languageService.codeFixes.TypeScriptSuppressByCommentFix;
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptLanguageServiceCache;
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.GetCodeFixesRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ProjectInfoRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ProjectInfoRequestArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SemanticDiagnosticsSyncRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SetCompilerOptionsForInferredProjectsArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SetCompilerOptionsForInferredProjectsRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.StatusCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SuggestionDiagnosticsSyncRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SyntacticDiagnosticsSyncRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCloseEditorCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandSetRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandWithArguments;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompileCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompileFileArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileObject;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileWithConfigArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetProjectErrCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptLanguageServiceUpdateCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenExternalProjectRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadFileCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadProjectsCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptServiceCommandClean;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.EmitResult;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.StatusResponseBody;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptProjectInfoResponse;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptStatusResponse;
import com.intellij.lang.typescript.compiler.ui.TypeScriptConfigurable;
import com.intellij.lang.typescript.compiler.ui.TypeScriptServerServiceSettings;
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileImportsFactory;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.serviceContainer.NonInjectable;
import com.intellij.util.ThreeState;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.text.SemVer;
import com.intellij.util.ui.update.Update;

import icons.JavaScriptLanguageIcons;
import icons.JavaScriptPsiIcons;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.Unmodifiable;

public class TypeScriptServerServiceImpl extends TypeScriptCompilerService {
  /**
   * Keys read from the JSON answers of the server: the body of a response; inside a compile body,
   * the lists of emitted and processed files; and, in stored config diagnostics, the diagnostics
   * array.
   */
  public static final String BODY_FIELD = "body";
  public static final String GENERATED_FILES_FIELD = "generatedFiles";
  public static final String PROCESSED_FILES_FIELD = "processedFiles";
  public static final String DIAGNOSTICS_FIELD = "diagnostics";

  /**
   * Compiler settings consulted throughout: whether the service is used, recompile on changes, the
   * main file, deprecated output settings and the default service options.
   */
  protected final @NotNull TypeScriptCompilerSettings mySettings;
  /**
   * Command cache passed to createFixSet from getServiceFixes, so the fix sets built for different
   * errors of this service share one cache.
   */
  private final @NotNull JSLanguageServiceFileCommandCache myQuickFixCache;
  /**
   * Notified with changed() when the server's ready message has been handled and after the tool
   * window is initialized.
   */
  private final @NotNull TypeScriptMessageBus myMessageBus;

  /**
   * Decides which files the service accepts; built once in the constructor and consulted through
   * isAcceptable, for example when building update contexts and the initial open commands.
   */
  private final @NotNull Condition<VirtualFile> myFileFilter;
  /**
   * Set by resetState only while ourPreventInitializationInTest is on, and attached as the cause
   * when createLanguageServiceQueue refuses to start in a test; assertProcessStarted clears it
   * again.
   */
  private @Nullable Throwable disposeStack;

  @Override
  protected @NotNull @NlsSafe String getProcessName() {
    return "TypeScript";
  }

  @Override
  public @Nullable SemVer getServiceVersion() {
    // Null when no valid queue exists, or while the state has no version yet; the ready callback
    // stores the version.
    TypeScriptServerState state = getServerStateIfStarted();
    return state != null ? state.getServerVersion() : null;
  }

  public TypeScriptServerServiceImpl(@NotNull Project project) {
    this(project, "Console");
  }

  /**
   * The console id is handed to the base class; this constructor is marked non-injectable, so the
   * service container builds the service through the one-argument constructor, which uses the id
   * "Console".
   */
  @NonInjectable
  protected TypeScriptServerServiceImpl(@NotNull Project project, @NotNull String consoleId) {
    super(project, consoleId);
    mySettings = TypeScriptCompilerSettings.getSettings(project);
    myQuickFixCache = new JSLanguageServiceFileCommandCache(this);
    myMessageBus = TypeScriptMessageBus.get(project);
    TypeScriptConfigService service = TypeScriptConfigService.Provider.get(project);
    // A file is accepted when it passes the general validity check and either is an acceptable
    // TypeScript file or, checked under a read action, is accepted by isAcceptableNonTsFile. In
    // dumb mode the second check answers false, so non-TypeScript files are rejected until
    // indexing ends.
    myFileFilter = virtualFile -> {
      if (!TypeScriptLanguageServiceUtil.IS_VALID_FILE_FOR_SERVICE.value(virtualFile)) return false;
      if (TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(virtualFile)) return true;
      return Boolean.TRUE.equals(ReadAction.compute(() -> {
        if (DumbService.isDumb(project)) return false;
        return isAcceptableNonTsFile(project, service, virtualFile);
      }));
    };
    // When a tsconfig changes, its compiled mark is cleared, so the next implicit compileFile in
    // that project compiles the whole project again. If the changed config is the server's default
    // config, the compiler options for inferred projects are resent through the state's update
    // queue. The listener has this service as parent disposable.
    TypeScriptConfigService.Provider.get(project).addConfigListener(config -> {
      TypeScriptServerState state = getServerStateIfStarted();
      if (state == null) return;
      state.clearCompiledProject(config.getPath());
      VirtualFile defaultConfig = state.getDefaultConfig();
      if (defaultConfig != null && defaultConfig.equals(config)) {
        // The update's identity is the default config file; its run resends the options to
        // whatever queue exists when it runs, under a read action.
        state.addUpdate(new Update(defaultConfig) {
          @Override
          public void run() {
            ReadAction.run(() -> sendSetCompilerOptionsForInferredProjects(getProcessIfCreated()));
          }
        });
      }
    }, this);
  }

  /**
   * Non-TypeScript files are accepted only when their file type is a JavaScript type and the
   * config preferred for direct inclusion of the file has allowJs set. A file without such a
   * config is rejected. The filter calls this under a read action and only outside dumb mode.
   */
  protected boolean isAcceptableNonTsFile(@NotNull Project project,
                                          @NotNull TypeScriptConfigService service,
                                          @NotNull VirtualFile virtualFile) {
    FileType type = virtualFile.getFileType();
    if (!DialectDetector.JAVASCRIPT_FILE_TYPES.contains(type)) return false;
    TypeScriptConfig config = service.getDirectIncludePreferableConfig(virtualFile);
    return config != null && config.allowJs();
  }

  @Override
  public void sendCleanCommandToCompiler(@NotNull TypeScriptServiceCommandClean command) {
    // Nothing is cleaned when the service has not been created yet.
    if (!isServiceCreated()) {
      return;
    }
    JSLanguageServiceQueue process = getProcess();
    if (process == null) return;
    String path = command.getCompilerId();
    if (StringUtil.isEmpty(path)) {
      sendCommand(new TypeScriptReloadProjectsCommand());
    }
    else {
      TypeScriptFileWithConfigArgs args = new TypeScriptFileWithConfigArgs();
      args.projectFileName = LocalFilePath.create(path);
      sendCommand(new TypeScriptReloadProjectsCommand(args));
    }
    // The queue's caches are reset after the reload command is sent, so cached answers from before
    // the reload are not reused.
    process.resetCaches();
  }

  @Override
  protected void processVfsChangesForFiles(@NotNull Collection<UpdateFileInfo> updates) {
    if (!isEnabled()) return;

    if (isReCompileOnChanges()) {
      addToCompileQueueWithUpdate(updates.stream().map(UpdateFileInfo::getFile).collect(Collectors.toSet()));
    }
    
    TypeScriptServerState serverState = getServerStateIfStarted();
    if (serverState != null) {
      updates.forEach(el -> serverState.addFileToContentChangedQueue(el));
    }
  }

  /**
   * The implementation reads the compile scope, file validity, configs and settings, so it runs
   * inside a read action.
   */
  private void addToCompileQueueWithUpdate(@NotNull Collection<VirtualFile> files) {
    ReadAction.run(() -> addToCompileQueueWithUpdateImpl(files));
  }

  private void addToCompileQueueWithUpdateImpl(@NotNull Collection<VirtualFile> files) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // Settings are checked again here because the openEditor callback reaches this method without
    // checking them.
    if (!isReCompileOnChanges() || !isEnabled()) return;
    // Files outside the local file system, invalid, outside the compile scope or carrying
    // GENERATED_FILE_MARKER are dropped; when none remain nothing is queued at all.
    List<String> fileNames = getFileNamesForCompilation(files);
    if (fileNames.isEmpty()) return;
    TypeScriptServerState serverState = getServerStateIfStarted();
    if (serverState != null) {
      // Before the compiles, an update of file contents is scheduled with priority 10. Its
      // identity is a TypeScriptCompileUpdater, and all such identities are equal, so every update
      // of this kind queued here carries the same identity.
      serverState.addUpdate(new Update(new TypeScriptCompileUpdater(), 10) {
        @Override
        public void run() {
          // Runs later, so it checks again that the service exists and builds a fresh update
          // context with no context file before sending it.
          if (isServiceCreated()) {
            JSLanguageServiceUpdateContext context = ReadAction.compute(() -> createUpdateContext(null));
            update(context);
          }
        }
      });
    }
    // Compile tasks are requested even without a running server; queueCompileTask itself schedules
    // only when a valid state exists.
    addToCompileQueue(fileNames);
  }

  @Override
  protected @Nullable TypeScriptLanguageServiceQueueImpl getProcess() {
    // The cast relies on createLanguageServiceQueue building a TypeScriptLanguageServiceQueueImpl.
    return (TypeScriptLanguageServiceQueueImpl)super.getProcess();
  }

  @TestOnly
  public void assertProcessStarted() {
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null) {
      throw new IllegalStateException("The language service process was not started");
    }
    disposeStack = null;
  }

  /**
   * Identity object for the content update queued before compiles; equals and hashCode depend only
   * on the class, so any two instances are equal and hash alike.
   */
  private static class TypeScriptCompileUpdater {

    @Override
    public int hashCode() {
      return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      return obj != null && getClass().equals(obj.getClass());
    }
  }

  private @NotNull List<String> getFileNamesForCompilation(@NotNull Collection<VirtualFile> files) {
    GlobalSearchScope scope = getScope();

    return ContainerUtil.mapNotNull(files, el -> {
      // Only local, valid files in the compile scope qualify; files carrying GENERATED_FILE_MARKER
      // are skipped too. The rest are mapped to normalized paths, and mapNotNull drops the nulls
      // while keeping the input order.
      if (!el.isInLocalFileSystem() || !el.isValid() || !scope.accept(el) ||
          null != el.getUserData(JSLanguageServiceQueue.Holder.GENERATED_FILE_MARKER)) {
        return null;
      }
      return TypeScriptCompilerConfigUtil.normalizeNameAndPath(el);
    });
  }

  @Override
  public @Nullable TypeScriptServerServiceSettings getServiceSettings() {
    return null;
  }

  @Override
  public boolean isDisabledByContext(@NotNull VirtualFile context) {
    return !TypeScriptLanguageServiceUtil.isServiceEnabled(myProject);
  }

  @Override
  public @Nullable CompletableFuture<Boolean> update(@NotNull JSLanguageServiceUpdateContext context) {
    updateImpl(context);
    return null;
  }

  @Override
  public @Nullable CompletableFuture<JSLanguageServiceResultContainer> compileFile(@NotNull VirtualFile file, boolean explicit) {
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null || !checkState(process)) return null;
    TypeScriptServerState state = process.getServerState();

    String path = file.getPath();
    if (TypeScriptUtil.isDefinitionFile(path) || !TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(file)) return null;

    TypeScriptConfig config = ReadAction.compute(() -> TypeScriptConfigService.Provider.get(myProject).getPreferableConfig(file));
    // Example: with a config that sets compileOnSave to false, an implicit call returns null,
    // while an explicit call for the same file goes on to compile it.
    if (config != null && !explicit && config.hasExplicitCompileOnSave() && !config.compileOnSave()) return null;
    // Files whose content changed on disk get reload commands before the compile command is sent.
    setUpdateForVfsChangedFiles(process);
    if (!explicit && config != null) {
      String projectName = config.getConfigFile().getPath();
      // The first implicit compile in a project turns into compileProject, which marks the project
      // compiled; later implicit saves in it compile single files.
      if (!state.isProjectCompiled(projectName)) {
        return compileProject(config.getConfigFile());
      }
    }
    TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
    // Explicit compiles set both richResponse and forced; implicit ones set neither.
    // projectFileName stays null when no config is found.
    args.richResponse = explicit;
    args.forced = explicit;
    args.file = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file));
    args.projectFileName =
      config != null ? LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(config.getConfigFile())) : null;
    // Adds macro roots only in the deprecated output-directory setup.
    setMacroParamsIfNeeded(args, file);

    TypeScriptCompileCommand command = new TypeScriptCompileCommand(args);
    // As before the service's other requests, the file's current text goes to the server first, so it knows the file.
    update(ReadAction.compute(() -> createUpdateContext(file)));
    return process.execute(command, createCompileResultProcessor());
  }

  /**
   * Sends one non-blocking reload command for each file in the state's changed-content set; an
   * empty set sends nothing.
   */
  private static void setUpdateForVfsChangedFiles(@NotNull TypeScriptLanguageServiceQueueImpl process) {
    TypeScriptServerState state = process.getServerState();
    Set<VirtualFile> files = state.getChangedContentFiles();
    if (files.isEmpty()) return;
    files.forEach(el -> process.executeNoBlocking(new TypeScriptReloadFileCommand(el), null));
  }

  @Override
  public @Nullable CompletableFuture<JSLanguageServiceResultContainer> compileProject(@NotNull VirtualFile config) {
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null || !checkState(process)) return null;
    TypeScriptServerState state = process.getServerState();
    // The mark is set before the status request, so even when that request yields no future, later
    // implicit compiles in this project compile single files.
    state.setProjectCompiled(config.getPath());
    setUpdateForVfsChangedFiles(process);
    StatusCommand command = new StatusCommand();
    CompletableFuture<TypeScriptStatusResponse> future = process.execute(command,
                                                                         (serviceObject, answer) -> getGson().fromJson(answer.getElement(),
                                                                                                                       TypeScriptStatusResponse.class));
    // When the status command yields no future, compileProject returns null as well.
    if (future == null) return null;
    return future.thenCompose(response -> {
      if (response == null) return null;
      StatusResponseBody body = response.body;
      if (body != null && body.compileOverride) {
        TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
        args.richResponse = true;
        args.forced = true;
        args.projectFileName = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(config));
        return process.execute(new TypeScriptCompileCommand(args), createCompileResultProcessor());
      }
      else {
        List<CompletableFuture<JSLanguageServiceResultContainer>> list =
          ReadAction.compute(() -> {
            TypeScriptConfig tsConfig = TypeScriptConfigService.Provider.parseConfigFile(myProject, config);
            if (tsConfig == null) return List.of();
            JSImportGraph graph = JSConfigGraphCache.getService(myProject).getGraph(tsConfig);
            return StreamEx.of(graph.getNodes())
              .map(el -> compileFile(el, true))
              .nonNull()
              .toImmutableList();
          });
        // Null results were already removed by sequenceFuture before compose merges the
        // containers.
        return sequenceFuture(list).thenApply(el -> JSLanguageServiceResultContainer.compose(el));
      }
    });
  }

  /**
   * Completes once all given futures are done and yields their results in input order, dropping
   * null results; an empty list gives an empty result list. If any future fails, allOf and
   * therefore the returned future complete exceptionally. Example: futures that yield a, null and
   * b give the list a, b.
   */
  public static @NotNull <R> CompletableFuture<List<R>> sequenceFuture(@NotNull List<CompletableFuture<R>> futures) {
    CompletableFuture<List<R>> future = CompletableFuture
      .allOf(futures.toArray(new CompletableFuture[0]))
      .thenApply(v -> futures.stream().map(el -> {
          try {
            // get returns at once here because allOf has already completed every future.
            return el.get();
          }
          catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
          }
        }
      ).filter(Objects::nonNull).collect(Collectors.toList())
      );
    return future;
  }

  /**
   * Asks the server for project information about a file or config, including the list of file
   * names. Either argument may be null, which leaves its field unset. Returns null without a valid
   * queue.
   */
  public @Nullable CompletableFuture<@Nullable TypeScriptProjectInfoResponse> getProjectInfo(@Nullable VirtualFile config, @Nullable VirtualFile file) {
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null || !checkState(process)) return null;
    ProjectInfoRequestArgs args = new ProjectInfoRequestArgs();
    args.file = file != null ? LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file)) : null;
    args.projectFileName = config != null ? LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(config)) : null;
    args.needFileNameList = true;
    ProjectInfoRequest request = new ProjectInfoRequest(args);
    return sendCommand(request,
                               (serviceObject, answer) -> getGson().fromJson(answer.getElement(), TypeScriptProjectInfoResponse.class));
  }

  @Override
  public void closeLastEditor(@NotNull VirtualFile file) {
    if (!TypeScriptLanguageServiceUtil.checkProject(myProject)) return;
    if (!isServiceCreated()) return;
    // Outside unit tests a disabled context ends the call; in unit tests it ends only when
    // ourUseService is DO_NOT_USE.
    if (isDisabledByContext(file) && (!ApplicationManager.getApplication().isUnitTestMode() ||
                                      TypeScriptLanguageServiceUtil.ourUseService ==
                                      TypeScriptLanguageServiceUtil.TypeScriptUseServiceState.DO_NOT_USE)) {
      return;
    }

    // With the main-file setting on, no close command is ever sent for the main file.
    if (mySettings.useMainFile()) {
      VirtualFile mainFile = getMainFile();

      if (file.equals(mainFile)) return;
    }

    String normalizeNameAndPath = TypeScriptCompilerConfigUtil.normalizeNameAndPath(file);

    TypeScriptFileObject arguments = new TypeScriptFileObject();
    TypeScriptCloseEditorCommand command = new TypeScriptCloseEditorCommand(arguments, file);
    arguments.file = LocalFilePath.create(normalizeNameAndPath);
    sendCommand(command);
  }

  @Override
  public @NotNull Collection<IntentionAction> getServiceFixes(@NotNull PsiFile file, PsiElement element, @NotNull JSAnnotationError result) {
    if (result instanceof TypeScriptLanguageServiceAnnotationResult typescriptResult) {
      int code = typescriptResult.getErrorCode();
      if (code == -1) return ContainerUtil.emptyList();
      TypeScriptLanguageServiceQueueImpl process = getProcess();
      Set<String> tsCompilerCodesErrorCodes =
        process == null ? Collections.emptySet() : process.getServerState().myErrorCodeFixes;
      boolean isSuggestion = "suggestion".equals(result.getCategory());

      boolean isTSCompilerError = isTSCompilerError(typescriptResult);
      // && binds tighter than ||: the branch is taken for a compiler error whose code the server
      // cannot fix, or for any error in a file without a virtual file. Example: a tslint error
      // with an unknown code still reaches the fix set.
      if (!tsCompilerCodesErrorCodes.contains(String.valueOf(code)) && isTSCompilerError || file.getVirtualFile() == null) {
        return isSuggestion
               ? ContainerUtil.emptyList()
               : ContainerUtil.createMaybeSingletonList(getSuppressAction(element));
      }

      TypeScriptLanguageServiceFixSet set = createFixSet(file, myQuickFixCache, typescriptResult);

      ArrayList<IntentionAction> resultActions = new ArrayList<>(set.getFixes());
      if (!isSuggestion && isTSCompilerError) {
        TypeScriptSuppressByCommentFix suppressByCommentFix = getSuppressAction(element);
        if (suppressByCommentFix != null) {
          resultActions.add(suppressByCommentFix);
        }
      }
      return resultActions;
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Builds the fix set for one error on the file's virtual file, with the shared command cache and
   * null as the last argument.
   */
  protected @NotNull TypeScriptLanguageServiceFixSet createFixSet(@NotNull PsiFile file,
                                                                  @NotNull JSLanguageServiceFileCommandCache cache,
                                                                  @NotNull TypeScriptLanguageServiceAnnotationResult typescriptResult) {
    return new TypeScriptLanguageServiceFixSet(file.getProject(), cache, file.getVirtualFile(), typescriptResult, null);
  }

  /**
   * Any source other than "tslint", a null source included, counts as a compiler error.
   */
  private static boolean isTSCompilerError(@NotNull TypeScriptLanguageServiceAnnotationResult error) {
    return !(StringUtil.equals(error.getSource(), "tslint"));
  }

  /**
   * Returns null for a null element; otherwise a suppress fix built for the suppression holder
   * class found for the element.
   */
  public @Nullable TypeScriptSuppressByCommentFix getSuppressAction(@Nullable PsiElement element) {
    if (element != null) {
      Class<? extends JSSuppressionHolder> aClass = JSInspectionSuppressor.getHolderClass(element);
      return new TypeScriptSuppressByCommentFix(aClass);
    }
    return null;
  }

  @Override
  @RequiresReadLock
  public void openEditor(@NotNull VirtualFile file) {
    ThreadingAssertions.softAssertReadAccess();
    if (!TypeScriptLanguageServiceUtil.checkProject(myProject)) return;
    if (!isServiceCreated()) return;
    if (isDisabledByContext(file) && (!ApplicationManager.getApplication().isUnitTestMode() ||
                                      TypeScriptLanguageServiceUtil.ourUseService ==
                                      TypeScriptLanguageServiceUtil.TypeScriptUseServiceState.DO_NOT_USE)) {
      return;
    }

    TypeScriptOpenEditorCommand command = createOpenEditorCommand(file);
    if (command == null) return;
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null) return;
    process.executeNoBlocking(command, null, serviceObject -> addToCompileQueueWithUpdate(Collections.singletonList(file)));
  }

  @Override
  public boolean checkCanUseService() {
    return (getCanStartProcessState() != ThreeState.NO) &&
           (mySettings.isRecompileOnChanges() || myFailCount.get() < getAliveCheckCount());
  }

  @Override
  public @Nullable CompletableFuture<List<JSAnnotationError>> highlight(@NotNull PsiFile file) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    if (TypeScriptLanguageServiceUtil.saveChangedConfigs(file)) return null;
    JSLanguageServiceUpdateContext context = createUpdateContext(file.getVirtualFile());
    return updateFilesAndGetErrors(file, new JSFileHighlightingInfo(file.getVirtualFile(), context));
  }

  @Override
  public boolean canHighlight(@NotNull PsiFile file) {
    VirtualFile context = file.getVirtualFile();
    if (context == null) return false;
    if (isDisabledByContext(context)) return false;
    return checkAnnotationProvider(file);
  }

  @Override
  public boolean isAcceptableForHighlighting(@NotNull PsiFile file) {
    DialectOptionHolder holder = DialectDetector.dialectOfElement(file);
    if (holder == null) return false;
    if (!holder.isJavaScript()) return holder.isTypeScript;
    TypeScriptConfig configForPsiFile = TypeScriptConfigUtil.getConfigForPsiFile(file);
    return configForPsiFile != null && configForPsiFile.allowJs();
  }

  protected boolean checkAnnotationProvider(@NotNull PsiFile file) {
    TypeScriptAnnotatorCheckerProvider provider = TypeScriptAnnotatorCheckerProvider.getCheckerProvider(file);
    return provider instanceof TypeScriptLanguageServiceAnnotatorCheckerProvider;
  }

  @Override
  public boolean isAcceptable(@NotNull VirtualFile file) {
    return myFileFilter.value(file);
  }

  /**
   * Static switch set by preventInitializationInTest and reset when its disposable is disposed; it
   * is shared by all instances of the service.
   */
  private static boolean ourPreventInitializationInTest = false;

  @Override
  protected void resetState() {
    super.resetState();
    if (ourPreventInitializationInTest) {
      disposeStack = new Exception("Server was disposed here.");
    }
  }

  @Override
  protected @Nullable JSLanguageServiceQueue createLanguageServiceQueue() {
    Application application = ApplicationManager.getApplication();
    application.assertReadAccessAllowed();
    NodeJsInterpreter interpreter = TypeScriptLanguageServiceUtil.getNodeInterpreter(myProject);
    boolean hasInterpreter = interpreter != null;
    ThreeState prevValue = getCanStartProcessState();
    // Without an interpreter the start state becomes NO. showInterpreterError compares it with the
    // previous value, so the error is reported only when the state actually changes.
    setCanStartProcessState(ThreeState.fromBoolean(hasInterpreter));
    if (!hasInterpreter) {
      showInterpreterError(prevValue);
      return null;
    }
    Ref<TypeScriptLanguageServiceQueueImpl> serviceRef = Ref.create();
    Consumer<JsonObject> readyConsumer = createReadyConsumer(serviceRef);
    JSLanguageServiceProtocol protocol = createProtocol(readyConsumer, getServicePath());
    if (protocol == null) {
      return null;
    }

    // In unit tests, with initialization prevented, creation fails with the stack recorded by
    // resetState as the cause.
    if (ourPreventInitializationInTest && application.isUnitTestMode()) {
      throw new IllegalStateException("TypeScript Server Service " + this +
                                      " is being initialized, even though it should not. " +
                                      "This usually means that an incorrect server is chosen for handling the request.", disposeStack);
    }

    // The tool window reporter gets setActive true only while no failure has been counted. In unit
    // tests there is no tool window manager, so the default reporter is used.
    boolean setActive = myFailCount.get() == 0;
    JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter errorReporter =
      myToolWindowManager != null
      ? new JSLanguageServiceToolWindowInfoReporter(myProject, getProcessName(), myToolWindowManager, setActive)
      : myDefaultReporter;

    Consumer<JSLanguageServiceQueue> initializer = getInitializedCallback();
    TypeScriptLanguageServiceQueueImpl service = null;
    TypeScriptServerState state = null;

    try {
      String tsServicePath = getServicePath();
      ProgressManager.checkCanceled();

      // A suppressed service path stops creation; no state or queue is created.
      if (JSLinterExecutionSuppressor.executionIsSuppressed(tsServicePath)) return null;

      TypeScriptLanguageServiceCache cache = createLSCache();
      state = createLanguageServiceState(protocol, errorReporter, cache, tsServicePath);
      service = new TypeScriptLanguageServiceQueueImpl(myProject, protocol, myProcessConnector, errorReporter, cache, state);
      // Message stream logging starts only for standard-stream protocols and only when the
      // registry key is on.
      if (protocol instanceof JSLanguageServiceNodeStdProtocolBase && Registry.is("js.language.service.log.messages")) {
        ((JSLanguageServiceNodeStdProtocolBase)protocol).startMessageStreamLogging("typescript", service);
      }
      // The Ref is filled before the initializer runs, so the ready callback can reach this queue
      // from then on.
      serviceRef.set(service);
      initializer.accept(service);
      JSLanguageServiceQueue.Holder.LOGGER.trace("New service queue was created and initialized: " + service.hashCode());
      return service;
    }
    catch (Error | RuntimeException error) {
      if (service != null) {
        Disposer.dispose(service);
      }
      else if (state != null) {
        Disposer.dispose(state);
      }
      throw error;
    }
  }

  /**
   * Creates the server state with an errors filter that runs postprocessErrors on the errors for a
   * path when the path resolves to a valid PSI file. It also registers one event tracker per
   * DiagnosticEventKind; each passes the file and errors of an event to TypeScriptGeterrService.
   */
  protected @NotNull TypeScriptServerState createLanguageServiceState(@NotNull JSLanguageServiceProtocol protocol,
                                                                      @NotNull JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter reporter,
                                                                      @NotNull TypeScriptLanguageServiceCache cacheData,
                                                                      @NotNull String servicePath) {
    JSAnnotationErrorsFilter filter = (path, errors) -> {
      // An empty list is returned as it is, without the file lookup that needs read access.
      if (errors.isEmpty()) return errors;
      ApplicationManager.getApplication().assertReadAccessAllowed();
      VirtualFile vFile = LocalFileSystem.getInstance().findFileByPath(path);
      if (vFile != null) {
        PsiFile psiFile = PsiManager.getInstance(myProject).findFile(vFile);
        if (psiFile != null && psiFile.isValid()) {
          return postprocessErrors(psiFile, errors);
        }
      }
      return errors;
    };
    TypeScriptServerState state = new TypeScriptServerState(myProject, cacheData, protocol, reporter, filter, servicePath);
    for (DiagnosticEventKind kind : DiagnosticEventKind.values()) {
      // Events that yield no path and errors, or whose path has no file in the local file system,
      // are ignored.
      state.registerEventTracker(kind.name(), answer -> {
        Pair<String, List<JSAnnotationError>> pathAndErrors =
          state.getProjectErrors().getPathAndErrors(answer, state.getLanguageServiceInfo());
        if (pathAndErrors == null) return;
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(pathAndErrors.first);
        if (file == null) return;
        myProject.getService(TypeScriptGeterrService.class).receivedDiagnosticInfo(file, kind, pathAndErrors.second);
      });
    }
    return state;
  }

  /**
   * Called once per queue creation; the same cache instance goes to both the state and the queue.
   */
  protected @NotNull TypeScriptLanguageServiceCache createLSCache() {
    return new TypeScriptLanguageServiceCache(myProject);
  }

  /**
   * Computes the service directory and refreshes it on every call; it is called while building the
   * queue and again when the ready message arrives.
   */
  private @NotNull String getServicePath() {
    return TypeScriptServiceDirectoryWatcher.getService(myProject).calcServiceDirectoryAndRefresh();
  }

  /**
   * Handles the server's ready message: reads message.version, normalizes it, and stores the
   * process name and version on the queue's state. When the normalized version is non-null it also
   * stores a LanguageServiceInfo with the service path, version and locale, then notifies the
   * message bus. A missing message object is logged as an error. Any exception is logged rather
   * than thrown.
   */
  private @NotNull Consumer<JsonObject> createReadyConsumer(@NotNull Ref<TypeScriptLanguageServiceQueueImpl> serviceRef) {
    return el -> {
      try {
        JsonObject message = el.getAsJsonObject("message");
        if (message == null) {
          JSLanguageServiceQueue.Holder.LOGGER.error("No ready message");
          return;
        }

        TypeScriptLanguageServiceQueueImpl queue = serviceRef.get();

        JsonPrimitive version = message.getAsJsonPrimitive("version");

        @NlsSafe
        String versionAsString = TypeScriptLanguageServiceUtil.getNormalizedVersionString(version.getAsString());

        // A queue not set yet, or no longer valid, leaves every state untouched and the message
        // bus silent.
        if (queue == null || !queue.isValid()) {
          return;
        }

        TypeScriptServerState state = queue.getServerState();
        state.setProcessName(getProcessName());
        state.setServerVersion(versionAsString);

        if (versionAsString != null) {
          String servicePath = ReadAction.compute(() -> getServicePath());
          state.setLanguageServiceInfo(new LanguageServiceInfo(servicePath, versionAsString, getLocale()));
        }

        myMessageBus.changed();
      }
      catch (Exception e) {
        JSLanguageServiceQueue.Holder.LOGGER.error(e.getMessage(), e);
      }
    };
  }

  /**
   * Returns the token that follows --locale in the default service options. Example: options
   * "--locale ja --strict" give "ja"; options without --locale, a trailing --locale with no value,
   * or empty options give null.
   */
  private @Nullable String getLocale() {
    String paramsStr = mySettings.getDefaultServiceOptions();
    if (StringUtil.isEmptyOrSpaces(paramsStr)) return null;
    List<String> params = ParametersListUtil.parse(paramsStr);
    int indexOfLocale = params.indexOf("--locale");
    // The upper bound keeps indexOfLocale + 1 inside the list when --locale is the last token.
    if (0 <= indexOfLocale && indexOfLocale < params.size() - 1) {
      return params.get(indexOfLocale + 1);
    }
    return null;
  }

  /**
   * Needs read access. Builds the standard-output protocol labelled "typescript" with the ready
   * and event consumers; a null result makes createLanguageServiceQueue return null.
   */
  protected @Nullable JSLanguageServiceProtocol createProtocol(@NotNull Consumer<?> readyConsumer, @NotNull String tsServicePath) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    return new TypeScriptServiceStandardOutputProtocol(myProject, mySettings, readyConsumer, createEventConsumer(), "typescript",
                                                       tsServicePath);
  }

  /**
   * Events are forwarded to the server state only while a valid queue exists; otherwise they are
   * dropped.
   */
  protected @NotNull Consumer<JSLanguageServiceAnswer> createEventConsumer() {
    return el -> {
      TypeScriptServerState serverState = getServerStateIfStarted();
      if (serverState == null) return;
      serverState.processEvent(el);
    };
  }

  @Override
  protected @Nullable JSLanguageServiceToolWindowManager createToolWindow(Project project) {
    // In unit tests no tool window is created, which is why createLanguageServiceQueue falls back
    // to the default reporter there.
    if (ApplicationManager.getApplication().isUnitTestMode()) return null;
    return TypeScriptToolWindowProvider.getToolWindow(project);
  }

  @Override
  protected void initToolWindow() {
    super.initToolWindow();
    // After the base setup, the message bus is told that the state changed.
    myMessageBus.changed();
  }

  @Override
  protected boolean needInitToolWindow() {
    return isEnabled();
  }

  /**
   * The open commands are computed now, under the caller's read access, from the main file and the
   * open editors. The callback later sends, in this order under a read action: the fixable-codes
   * request, an open and close of init.ts, the inferred-project compiler options, the default
   * options project and the open commands.
   */
  protected @NotNull Consumer<JSLanguageServiceQueue> getInitializedCallback() {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    Map<JSLanguageServiceSimpleCommand, Consumer<JSLanguageServiceObject>> commands = getInitialOpenCommands();
    return service -> ReadAction.run(() -> {
      sendUpdateCodeFixesState(service);

      sendOpenFakeFile(service);
      sendSetCompilerOptionsForInferredProjects(service);

      sendDefaultOptionProject(service);

      sendInitialOpenState(service, commands);
    });
  }

  /**
   * Opens and at once closes init.ts from the TypeScript compiler folder without blocking; both
   * answers are ignored.
   */
  private static void sendOpenFakeFile(@NotNull JSLanguageServiceQueue service) {
    File file = new File(TypeScriptUtil.getTypeScriptCompilerFolderFile(), "typescript/init.ts");
    TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs> open =
      new TypeScriptCommandWithArguments<>("open", new TypeScriptFileWithConfigArgs(file.getAbsolutePath()));
    TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs> close =
      new TypeScriptCommandWithArguments<>("close", new TypeScriptFileWithConfigArgs(file.getAbsolutePath()));
    service.executeNoBlocking(open, answer -> {
    });
    service.executeNoBlocking(close, answer -> {
    });
  }

  /**
   * Asks the server which error codes it can fix and stores them in the state as strings for
   * getServiceFixes. A body that is missing or not an array leaves the stored codes unchanged.
   * Only TypeScript queues send the request.
   */
  private static void sendUpdateCodeFixesState(@NotNull JSLanguageServiceQueue service) {
    GetCodeFixesRequest fixes = new GetCodeFixesRequest();
    if (service instanceof TypeScriptLanguageServiceQueueImpl) {
      TypeScriptServerState state = ((TypeScriptLanguageServiceQueueImpl)service).getServerState();
      service.executeNoBlocking(fixes, answer -> {
        JsonObject nested = answer.getElement();
        JsonElement body = nested.get("body");
        if (body == null || !body.isJsonArray()) return;

        JsonArray array = body.getAsJsonArray();
        Set<String> result = StreamEx.of(array.iterator())
          .map(element -> {
            if (element.isJsonPrimitive()) {
              return element.getAsString();
            }
            // Entries that are not primitives become an empty string in the set.
            return "";
          })
          .toSet();
        state.setErrorCodes(result);
      });
    }
  }

  /**
   * Each command is sent without blocking; its consumer receives the command's service object once
   * it has been processed.
   */
  private static void sendInitialOpenState(@NotNull JSLanguageServiceQueue service,
                                           @NotNull Map<JSLanguageServiceSimpleCommand, Consumer<JSLanguageServiceObject>> initialCommands) {
    JSLanguageServiceQueue.Holder.LOGGER.trace("Send initial state for " + service.hashCode());
    initialCommands.forEach((command, consumer) -> {
      service.executeNoBlocking(command, null, serviceObject -> consumer.accept(serviceObject));
    });
  }

  /**
   * Collects the main file, when the main-file context applies and the file exists, followed by
   * the open files the service accepts. For each it builds an open command and a callback that
   * restarts highlighting of that file. Files without a document get no command, and no files give
   * an empty map. The HashMap does not keep file order.
   */
  protected @NotNull Map<JSLanguageServiceSimpleCommand, Consumer<JSLanguageServiceObject>> getInitialOpenCommands() {
    List<VirtualFile> toProcess = new ArrayList<>();
    VirtualFile mainFile = isMainFileContext() ? getMainFile() : null;
    if (mainFile != null) {
      toProcess.add(mainFile);
    }
    toProcess.addAll(JSHighlightingInfoBuilder.getFilteredOpenedFiles(myProject, this::isAcceptable).keySet());

    if (toProcess.isEmpty()) return Collections.emptyMap();

    HashMap<JSLanguageServiceSimpleCommand, Consumer<JSLanguageServiceObject>> commandsToConsumers = new HashMap<>();
    for (VirtualFile vFile : toProcess) {
      TypeScriptOpenEditorCommand command = createOpenEditorCommand(vFile);
      if (command == null) continue;
      Consumer<JSLanguageServiceObject> consumer = serviceObject -> {
        ReadAction.run(() -> {
          // The callback runs later, so the file may be invalid or the project disposed by then;
          // both cases are skipped.
          if (!vFile.isValid() || myProject.isDisposed()) return;
          PsiFile file = PsiManager.getInstance(myProject).findFile(vFile);
          if (file != null) {
            DaemonCodeAnalyzer.getInstance(myProject).restart(file);
          }
        });
      };
      commandsToConsumers.put(command, consumer);
    }

    return commandsToConsumers;
  }

  /**
   * Default and disposed projects never use the service, whatever the settings say.
   */
  private boolean isEnabled() {
    return !myProject.isDefault() && !myProject.isDisposed() && mySettings.useService();
  }

  @Override
  public @Nullable TypeScriptLanguageServiceQueueImpl getProcessIfCreated() {
    return (TypeScriptLanguageServiceQueueImpl)super.getProcessIfCreated();
  }

  /**
   * Returns the server state if the service process has been created and is valid, otherwise null.
   */
  public @Nullable TypeScriptServerState getServerStateIfStarted() {
    TypeScriptLanguageServiceQueueImpl process = getProcessIfCreated();
    return getServerState(process);
  }

  @Contract("null->null")
  private static TypeScriptServerState getServerState(@Nullable JSLanguageServiceQueue process) {
    return process instanceof TypeScriptLanguageServiceQueueImpl && checkState(process)
           ? ((TypeScriptLanguageServiceQueueImpl)process).getServerState()
           : null;
  }

  @Override
  public void flushCommandQueue() {
    TypeScriptServerState serverState = getServerStateIfStarted();
    if (serverState != null) {
      serverState.flushQueue();
    }
  }

  @TestOnly
  public void flushQueues() {
    flushCommandQueue();
  }

  @RequiresReadLock
  protected @Nullable TypeScriptOpenEditorCommand createOpenEditorCommand(@NotNull VirtualFile file) {
    ThreadingAssertions.softAssertReadAccess();
    ApplicationManager.getApplication().assertReadAccessAllowed();
    FileDocumentManager instance = FileDocumentManager.getInstance();
    Document document = instance.getDocument(file);
    if (document == null) return null;
    return createOpenCommand(file, instance, document);
  }

  /**
   * Sends the text only for unsaved documents; for saved ones the content is null and line count,
   * last line offset and length come from the document. Example: unsaved text "a\nb" gives two
   * lines, last line offset 2 and length 3.
   */
  protected @NotNull TypeScriptOpenEditorCommand createOpenCommand(@NotNull VirtualFile file,
                                                                   @NotNull FileDocumentManager instance,
                                                                   @NotNull Document document) {
    int lineCount;
    int lastLineStartOffset;
    long contentLength;

    CharSequence contentToSend = getPreprocessedDocumentText(file, instance, document);
    if (contentToSend == null) {
      lineCount = document.getLineCount();
      // A line count of zero gives offset 0 instead of asking for line -1.
      lastLineStartOffset = lineCount == 0 ? 0 : document.getLineStartOffset(lineCount - 1);
      contentLength = document.getTextLength();
    }
    else {
      lineCount = getLineCountForText(contentToSend);
      lastLineStartOffset = getLastLineStartOffsetFromText(contentToSend, lineCount);
      contentLength = contentToSend.length();
    }
    TypeScriptOpenEditorCommand command =
      createOpenCommand(file, -1, contentLength, lineCount, lastLineStartOffset, contentLength == 0 ? "" : contentToSend);
    return command;
  }

  /**
   * Opens the default-options config as an external project when it exists and its path
   * normalizes, then restarts highlighting of the whole project on the answer.
   */
  private void sendDefaultOptionProject(@NotNull JSLanguageServiceQueue queue) {
    VirtualFile config = TypeScriptLanguageServiceUtil.getDefaultOptionsConfig(myProject);
    if (config == null) return;
    String name = JSLanguageServiceUtil.normalizeNameAndPath(config);
    if (name == null) {
      return;
    }
    TypeScriptOpenExternalProjectRequest request = new TypeScriptOpenExternalProjectRequest(name);
    queue.executeNoBlocking(request, answer -> {
      DaemonCodeAnalyzer.getInstance(myProject).restart();
    });
  }


  /**
   * Sends compiler options for inferred projects: the raw options of the state's default config
   * with paths expanded, overlaid by the project's default options, which win on equal keys.
   * Nothing is sent without a valid queue, or with neither a default config nor default options.
   * Highlighting restarts when the answer arrives.
   */
  private void sendSetCompilerOptionsForInferredProjects(@Nullable JSLanguageServiceQueue queue) {
    TypeScriptServerState state = getServerState(queue);
    if (state == null) return;
    VirtualFile config = state.getDefaultConfig();
    Map<String, Object> parsedOptions = TypeScriptLanguageServiceUtil.getDefaultOptions(myProject);

    if (config == null && parsedOptions.isEmpty()) return;
    SetCompilerOptionsForInferredProjectsArgs args = new SetCompilerOptionsForInferredProjectsArgs();
    TypeScriptConfigService service = TypeScriptConfigService.Provider.get(myProject);
    TypeScriptConfig tsConfig = service.parseConfigFile(config);
    Map<String, Object> options = new HashMap<>(tsConfig != null ? expandUrls(tsConfig) : Collections.emptyMap());
    SetCompilerOptionsForInferredProjectsRequest request = new SetCompilerOptionsForInferredProjectsRequest(args);
    // args.options holds this map, so the putAll on the next line still reaches the request.
    args.options = options;
    options.putAll(parsedOptions);
    queue.executeNoBlocking(request, answer -> {
      DaemonCodeAnalyzer.getInstance(myProject).restart();
    });
  }

  /**
   * Copies the raw compiler options, replacing baseUrl, rootDir, rootDirs and typeRoots with
   * normalized local paths the config resolved, and dropping composite and lib; other keys keep
   * their raw values. A path option whose files do not resolve is left out. Example: strict,
   * baseUrl and lib give strict plus the resolved baseUrl path.
   */
  private static @NotNull Map<String, Object> expandUrls(@NotNull TypeScriptConfig tsConfig) {
    Map<String, Object> options = tsConfig.getRawCompilerOptions();
    if (options.isEmpty()) return options;
    HashMap<String, Object> result = new HashMap<>();
    options.forEach((key, value) -> {
      switch (key) {
        case "baseUrl" -> addUrl("baseUrl", tsConfig.getBaseUrl(), result);
        case "rootDir" -> addUrl("rootDir", tsConfig.getRootDirFile(), result);
        case "rootDirs" -> addUrls("rootDirs", tsConfig.getRootDirsFiles(), result);
        case "typeRoots" -> addUrls("typeRoots", tsConfig.getTypeRoots(), result);
        case "composite", "lib" -> {
        }
        default -> result.put(key, value);
      }
    });
    return result;
  }

  /**
   * Adds nothing when the file is null or no path can be created from it.
   */
  private static void addUrl(@NotNull String key, @Nullable VirtualFile url, @NotNull Map<String, Object> result) {
    if (url == null) return;
    LocalFilePath path = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(url));
    if (path != null) result.put(key, path);
  }

  /**
   * Drops files whose path cannot be created, and adds the key only when at least one path
   * remains.
   */
  private static void addUrls(@NotNull String key, @NotNull Collection<VirtualFile> urls, @NotNull Map<String, Object> result) {
    if (urls.isEmpty()) return;
    List<LocalFilePath> paths =
      ContainerUtil.mapNotNull(urls, el -> LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(el)));
    if (!paths.isEmpty()) result.put(key, paths);
  }

  /**
   * Factory used by the three-argument overload; it passes null as the final constructor argument.
   */
  protected @NotNull TypeScriptOpenEditorCommand createOpenCommand(@NotNull VirtualFile file, long timestamp, long contentLength,
                                                                   int lineCount, int lastLineStartOffset, @Nullable CharSequence content) {
    return new TypeScriptOpenEditorCommand(file, timestamp, contentLength, lineCount, lastLineStartOffset, content, null);
  }

  /**
   * Gives where the last line starts: the text length when the text ends with a newline, since the
   * empty last line starts there, otherwise one past the last newline, or 0 when there is none.
   * Example: "ab\ncd" gives 3, "ab\n" gives 3 and "ab" gives 0.
   */
  public static int getLastLineStartOffsetFromText(@NotNull CharSequence contentToSent, int lineCount) {
    if (lineCount == 0) return 0;
    return StringUtil.endsWithChar(contentToSent,'\n')
                                ? contentToSent.length()
                                : StringUtil.lastIndexOf(contentToSent, '\n', 0, contentToSent.length()) + 1;
  }

  /**
   * Newlines plus one, so an empty text counts one line and a trailing newline counts the empty
   * line after it. Example: "a\n" gives 2.
   */
  public static int getLineCountForText(@NotNull CharSequence contentToSent) {
    return StringUtil.countNewLines(contentToSent) + 1;
  }

  /**
   * Returns the text of an unsaved document with line separators converted to those of the file,
   * or null for a saved document.
   */
  protected final @Nullable CharSequence getPreprocessedDocumentText(@NotNull VirtualFile file,
                                                                     @NotNull FileDocumentManager instance,
                                                                     @NotNull Document document) {
    CharSequence text = getDocumentText(instance, document);
    if (text == null) return null;
    return JSLanguageServiceUtil.convertLineSeparatorsToFileOriginal(myProject, text, file);
  }

  /**
   * Unsaved documents give an immutable snapshot of their text; saved ones give null.
   */
  private static @Nullable CharSequence getDocumentText(@NotNull FileDocumentManager instance, @NotNull Document document) {
    return instance.isDocumentUnsaved(document) ? document.getImmutableCharSequence() : null;
  }

  /**
   * Parses a compile answer; a missing body, or one that is not an object, gives null. Emitted
   * files are passed to refreshFiles, processed files are listed, and the body's diagnostics
   * become annotation errors; all three go into one result container.
   */
  private @NotNull JSLanguageServiceCommandProcessor<JSLanguageServiceResultContainer> createCompileResultProcessor() {
    return (serviceObject, answer) -> {
      JsonObject element = answer.getElement();
      JsonElement body = element.get(BODY_FIELD);
      if (body == null || !body.isJsonObject()) return null;
      JsonObject bodyObject = body.getAsJsonObject();
      List<String> emittedFiles = bodyObject.has(GENERATED_FILES_FIELD)
                                  ? TypeScriptCompilerConfigUtil.jsonArrayToStringArray(
                                    Objects.requireNonNull(bodyObject.getAsJsonArray(GENERATED_FILES_FIELD)))
                                  : Collections.emptyList();
      if (!emittedFiles.isEmpty()) {
        TypeScriptCompilerConfigUtil.refreshFiles(myProject, emittedFiles);
      }
      List<String> processedFiles = bodyObject.has(PROCESSED_FILES_FIELD)
                                    ? TypeScriptCompilerConfigUtil.jsonArrayToStringArray(
                                      Objects.requireNonNull(bodyObject.getAsJsonArray(PROCESSED_FILES_FIELD)))
                                    : Collections.emptyList();
      List<JSAnnotationError> results = parseCompileResult(getGson(), bodyObject, myProject, getLanguageServiceInfo());
      return new JSLanguageServiceResultContainer(results, processedFiles, emittedFiles);
    };
  }

  /**
   * Hook called after the update has been sent and before diagnostics are requested; it does
   * nothing here.
   */
  protected void beforeGetErrors(@NotNull VirtualFile file) {}


  /**
   * Sends the file updates, then collects diagnostics for the file. With geterr on, one future
   * comes from TypeScriptGeterrService: it reads existing results in project-errors mode, and
   * otherwise requests geterr after a delay scaled by file size. With geterr off, three diagnostic
   * requests go through the queue's cache. Errors are merged without duplicates, global errors
   * added and postprocessErrors applied.
   */
  private @Nullable CompletableFuture<List<JSAnnotationError>> updateFilesAndGetErrors(@NotNull PsiFile psiFile,
                                                                                       @NotNull JSFileHighlightingInfo info) {
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null) return null;
    VirtualFile file = psiFile.getVirtualFile();
    String path = TypeScriptCompilerConfigUtil.normalizeNameAndPath(file);
    if (path == null) return null;

    // Read once here; the completion callback reads the setting again, when it may have changed.
    boolean projectErrors = isShowProjectErrors();
    updateImpl(info.updateContext);

    beforeGetErrors(file);

    @Nullable TypeScriptConfig config = TypeScriptConfigUtil.getConfigForFile(myProject, file);

    List<CompletableFuture<List<JSAnnotationError>>> futures = new ArrayList<>();

    if (Registry.is("typescript.service.geterr.enabled")) {
      TypeScriptGeterrService geterrService = myProject.getService(TypeScriptGeterrService.class);
      // Example: a delay of 200 and a timeout key of 5000 give a timeout of 5200 ms; in
      // project-errors mode the delay is 0, so the timeout is 5000 ms.
      int delay = projectErrors ? 0 : getGeterrDelay(psiFile, file);
      int timeout = delay + Registry.intValue("typescript.service.geterr.timeoutMs");
      var geterrFuture = projectErrors
                         ? geterrService.getGeterrResultsFuture(psiFile, timeout)
                         : geterrService.geterr(psiFile, delay, timeout, this);

      if (geterrFuture != null) {
        futures.add(geterrFuture);
      }
    }
    else {
      // without geterr, request syntactic, semantic and suggestion diagnostics explicitly
      Collection<JSLanguageServiceCacheableCommand> commands = createGetErrCommand(file, path);
      // An empty command list gives null before any future or project-errors handling.
      if (commands.isEmpty()) return null;
      for (JSLanguageServiceCacheableCommand command : commands) {
        CompletableFuture<List<JSAnnotationError>> result =
          process.executeWithCache(command, new JSLanguageServiceCacheableCommandProcessor<>() {
            @Override
            public @Unmodifiable List<JSAnnotationError> process(@NotNull JSLanguageServiceCacheableCommand command,
                                                                 @NotNull JSLanguageServiceObject object,
                                                                 @NotNull JSLanguageServiceAnswer answer) {
              // Fresh answers are parsed against this file's path; cached results are returned
              // unchanged by processFromCache.
              return parseGetErrorResult(answer, path);
            }

            @Override
            public @NotNull List<JSAnnotationError> processFromCache(@NotNull JSLanguageServiceCacheableCommand command,
                                                                     @NotNull List<JSAnnotationError> result) {
              return result;
            }
          });

        // Commands for which no future is returned are skipped.
        if (result == null) continue;

        futures.add(result);
      }
    }

    // The caller's thread context is captured and restored for the callback that runs once every
    // future is done.
    CompletableFuture<List<JSAnnotationError>> result =
      CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
        .thenApply(ThreadContext.captureThreadContext(ignored -> {
          Collection<JSAnnotationError> annotations = StreamEx.of(futures)
            .map(future -> {
              // getNow returns the real value because every future is already complete; null
              // values are dropped. If any future failed, allOf fails too and this callback does
              // not run.
              return future.getNow(ContainerUtil.emptyList());
            })
            .nonNull()
            .flatMap(Collection::stream)
            .collect(Collectors.toCollection(LinkedHashSet<JSAnnotationError>::new));

          appendGlobalErrors(process, config, annotations, file);
          List<JSAnnotationError> list = new ArrayList<>(annotations);
          list = postprocessErrors(psiFile, list);

          // The current editor's errors reach the reporter only while the queue is valid and
          // project errors are not shown.
          if (checkState(process) && !isShowProjectErrors()) {
            updateErrorsForCurrentSelectedEditor(file, list);
          }
          return list;
        }));

    // Runs at once, not when the futures complete. In project-errors mode the global errors are
    // recorded for an owner, the config path or else the file's path, and a project errors command
    // is queued; otherwise any forced owner is cleared.
    if (projectErrors) {
      ArrayList<JSAnnotationError> force = new ArrayList<>();
      appendGlobalErrors(process, config, force, file);
      String owner = config != null
                     ? TypeScriptCompilerConfigUtil.normalizeNameAndPath(config.getConfigFile())
                     : path;
      process.getServerState().forceProjectOwner(owner, force);
      queueProjectErrorsTask(process, new TypeScriptGetProjectErrCommand(path));
    }
    else {
      process.getServerState().forceProjectOwner(null, Collections.emptyList());
    }

    return result;
  }

  /**
   * Needs the all-project-errors setting plus any one of: unit-test mode, the project flag saying
   * the tool window is shown, or the TypeScript tool window being enabled.
   */
  protected boolean isShowProjectErrors() {
    return mySettings.isShowAllProjectErrors() &&
           (ApplicationManager.getApplication().isUnitTestMode() ||
            Boolean.TRUE.equals(myProject.getUserData(TypeScriptServiceProjectErrors.TOOL_WINDOW_IS_SHOWN)) ||
            TypeScriptCompilerSettings.isTypeScriptToolWindowEnable());
  }

  /**
   * Adds a per-1000-lines term to the base delay, with a separate rate for JSX files, and caps the
   * sum at the maximum. Without a document only the base is used.
   */
  private static int getGeterrDelay(PsiFile psiFile, VirtualFile file) {
    int base = Registry.intValue("typescript.service.geterr.delayMs");

    Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) return base;

    int additionalDelayPer1000Lines =
      DialectDetector.isJSX(psiFile) ? Registry.intValue("typescript.service.geterr.additionalDelayPer1000LinesMs.jsx")
                                     : Registry.intValue("typescript.service.geterr.additionalDelayPer1000LinesMs");

    // Example: base 200, rate 50 and 3000 lines give 200 + 3000 * 50 / 1000 = 350 ms, unless the
    // maximum is lower. The long product keeps large files from overflowing int.
    return (int)Math.min(
      Registry.intValue("typescript.service.geterr.maxDelayMs"),
      base + (((long)document.getLineCount() * additionalDelayPer1000Lines) / 1000)
    );
  }

  /**
   * Hook for adjusting errors; here the list is returned unchanged. Called both from the state's
   * errors filter and after the highlighting errors are merged.
   */
  protected @NotNull List<JSAnnotationError> postprocessErrors(@NotNull PsiFile file, @NotNull List<JSAnnotationError> list) {
    return list;
  }

  /**
   * A missing body is handled as a possible internal error; an array body holds diagnostics for
   * the given path; any other body goes to parseAnnotationResult, which reads only object bodies.
   */
  protected @NotNull @Unmodifiable List<JSAnnotationError> parseGetErrorResult(@NotNull JSLanguageServiceAnswer answer, String path) {
    JsonObject element = answer.getElement();
    JsonElement bodyProperty = element.get(BODY_FIELD);
    if (bodyProperty == null) return processInternalError(element, path);
    if (bodyProperty.isJsonArray()) {
      return parseDiagnosticsForFile(path, getGson()
                                       .fromJson(bodyProperty, TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics[].class),
                                     myProject, getLanguageServiceInfo());
    }
    return parseAnnotationResult(getGson(), bodyProperty, myProject, getLanguageServiceInfo());
  }

  /**
   * Null without a valid queue.
   */
  private LanguageServiceInfo getLanguageServiceInfo() {
    TypeScriptServerState state = getServerStateIfStarted();
    return state != null ? state.getLanguageServiceInfo() : null;
  }

  /**
   * An answer with success false and a message becomes a single error at the path; the message is
   * logged as an error in unit tests and as a warning otherwise. Anything else gives an empty
   * list.
   */
  protected @NotNull @Unmodifiable List<JSAnnotationError> processInternalError(@NotNull JsonObject element, @NotNull String path) {
    JsonElement successElement = element.get("success");
    JsonElement messageElement = element.get("message");
    if (successElement != null && !successElement.getAsBoolean() && messageElement != null) {
      String errorMessage = messageElement.getAsString();
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        JSLanguageServiceQueue.Holder.LOGGER.error("Service internal error: " + errorMessage);
      }
      else {
        JSLanguageServiceQueue.Holder.LOGGER.warn("Service internal error: " + errorMessage);
      }
      return Collections
        .singletonList(new TypeScriptLanguageServiceAnnotationResult(errorMessage, path));
    }
    return ContainerUtil.emptyList();
  }

  /**
   * The command is built before the queue check; without a queue nothing is sent. When the command
   * is done and the service is still enabled, the files named by its service object go to the
   * compile queue if recompile on changes is on.
   */
  private void updateImpl(@NotNull JSLanguageServiceUpdateContext context) {
    TypeScriptLanguageServiceUpdateCommand command = getUpdateFilesCommand(context);
    JSLanguageServiceQueue process = getProcess();
    if (process == null) return;
    process.executeNoBlocking(command, null, serviceObject -> {
      if (!isEnabled()) return;

      List<VirtualFile> files = getFilesToUpdateFromServiceObject(serviceObject);
      if (!files.isEmpty() && isReCompileOnChanges()) {
        addToCompileQueueWithUpdate(files);
      }
    });
  }

  /**
   * Collects files from a single file object, or recursively from every nested request of a
   * command set; paths that do not resolve to a file are dropped.
   */
  private static @NotNull List<VirtualFile> getFilesToUpdateFromServiceObject(@NotNull JSLanguageServiceObject object) {
    if (object instanceof TypeScriptFileObject) {
      LocalFilePath file = ((TypeScriptFileObject)object).file;
      if (file != null) {
        return ContainerUtil.createMaybeSingletonList(LocalFileSystem.getInstance().findFileByPath(file.getPath()));
      }
    }
    else if (object instanceof TypeScriptCommandSetRequest) {
      ArrayList<VirtualFile> result = new ArrayList<>();
      ((TypeScriptCommandSetRequest)object).nestedRequests.forEach((obj, command) -> {
        result.addAll(getFilesToUpdateFromServiceObject(obj));
      });
      return result;
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Open contents are added first and unsaved contents last, so an unsaved entry replaces the open
   * entry of the same file; timestamps and the files opened by side effect are passed along.
   */
  protected @NotNull TypeScriptLanguageServiceUpdateCommand getUpdateFilesCommand(@NotNull JSLanguageServiceUpdateContext context) {
    Map<VirtualFile, Long> timestamps = new HashMap<>(context.getTimestamps());
    Map<VirtualFile, Document> contents = new HashMap<>();
    contents.putAll(context.getOpenContents());
    contents.putAll(context.getUnsavedContents());
    return new TypeScriptLanguageServiceUpdateCommand(timestamps, contents, context.getFilesOpenBySideEffect());
  }

  private @NotNull GlobalSearchScope getScope() {
    return TypeScriptCompilerConfigUtil.getCompileScope(myProject);
  }

  /**
   * Builds the three diagnostic requests for one file, each with the file's non-standard project
   * file name, and lists the semantic request first.
   */
  protected @NotNull Collection<JSLanguageServiceCacheableCommand> createGetErrCommand(@NotNull VirtualFile file,
                                                                                       @NotNull String path) {
    String projectFileName = TypeScriptConfigUtil.getNonStandardProjectFileName(myProject, file);
    SyntacticDiagnosticsSyncRequest syntactic = new SyntacticDiagnosticsSyncRequest(path, projectFileName);
    SemanticDiagnosticsSyncRequest semantic = new SemanticDiagnosticsSyncRequest(path, projectFileName);
    SuggestionDiagnosticsSyncRequest suggestion = new SuggestionDiagnosticsSyncRequest(path, projectFileName);
    return List.of(semantic, syntactic, suggestion);
  }

  /**
   * The main-file context needs the main-file setting in effect and a non-empty main file path.
   */
  protected boolean isMainFileContext() {
    return TypeScriptLanguageServiceUtil.shouldUseMainFile(mySettings) && !StringUtil.isEmpty(mySettings.getMainFilePath());
  }

  /**
   * Parses an object body into per-file infos and flattens the diagnostics of each into errors,
   * keeping order and one copy of equal errors. Non-object bodies and missing or empty infos give
   * an empty list.
   */
  private static @NotNull @Unmodifiable List<JSAnnotationError> parseAnnotationResult(@NotNull Gson gson,
                                                                                      @NotNull JsonElement bodyProperty,
                                                                                      Project project,
                                                                                      LanguageServiceInfo languageServiceInfo) {
    if (!bodyProperty.isJsonObject()) return ContainerUtil.emptyList();
    TypeScriptDiagnosticsResponse result = gson.fromJson(bodyProperty, TypeScriptDiagnosticsResponse.class);
    Collection<JSAnnotationError> results = new LinkedHashSet<>();
    if (result == null || result.infos == null || result.infos.length == 0) return ContainerUtil.emptyList();
    for (TypeScriptDiagnosticsResponse.DiagnosticsResponseInfo body : result.infos) {
      results.addAll(parseDiagnosticsForFile(LocalFilePath.getPath(body.file),
                                             body.diagnostics, project, languageServiceInfo));
    }
    return List.copyOf(results);
  }

  /**
   * Same flattening for a compile body, whose diagnostics field holds per-file infos; an empty
   * diagnostics array gives an empty list.
   */
  private static @NotNull @Unmodifiable List<JSAnnotationError> parseCompileResult(@NotNull Gson gson,
                                                                                   @NotNull JsonElement bodyProperty,
                                                                                   Project project,
                                                                                   LanguageServiceInfo languageServiceInfo) {
    if (!bodyProperty.isJsonObject()) return ContainerUtil.emptyList();
    EmitResult result = gson.fromJson(bodyProperty, EmitResult.class);
    Collection<JSAnnotationError> results = new LinkedHashSet<>();
    if (result == null || result.diagnostics.length == 0) return ContainerUtil.emptyList();
    for (TypeScriptDiagnosticsResponse.DiagnosticsResponseInfo body : result.diagnostics) {
      results.addAll(parseDiagnosticsForFile(LocalFilePath.getPath(body.file),
                                             body.diagnostics, project, languageServiceInfo));
    }
    return List.copyOf(results);
  }

  /**
   * Builds one annotation per diagnostic for the given file; a null array gives an empty list, and
   * the result is unmodifiable.
   */
  public static @NotNull @Unmodifiable List<JSAnnotationError> parseDiagnosticsForFile(@Nullable String fileName,
                                                                                       TypeScriptDiagnosticsResponse.
                                                                                         DiagnosticsResponseDiagnostics @Nullable [] diagnostics,
                                                                                       Project project,
                                                                                       @Nullable LanguageServiceInfo languageServiceInfo) {
    if (diagnostics == null) return ContainerUtil.emptyList();
    return List.copyOf(
      ContainerUtil.map(diagnostics,
                        diagnostic -> TypeScriptLanguageServiceAnnotationResult.buildAnnotation(project, fileName, diagnostic,
                                                                                                languageServiceInfo)));
  }

  /**
   * With the main-file setting in effect, only the main file is queued, whatever files changed,
   * and nothing at all when it cannot be found. Otherwise each name that resolves to a file is
   * queued.
   */
  private void addToCompileQueue(@NotNull Collection<String> fileNames) {
    if (TypeScriptLanguageServiceUtil.shouldUseMainFile(mySettings)) {
      String path = mySettings.getMainFilePath();
      VirtualFile main = null;
      if (path != null) {
        main = LocalFileSystem.getInstance().findFileByPath(path);
      }
      if (main != null) {
        queueCompileTask(main);
      }
      else {
        return;
      }
    }
    else {
      StreamEx.of(fileNames)
        .map(el -> LocalFileSystem.getInstance().findFileByPath(el))
        .nonNull().forEach(this::queueCompileTask);
    }
  }

  private boolean isReCompileOnChanges() {
    return mySettings.isRecompileOnChanges();
  }

  /**
   * Sends the project errors command without blocking, and only on a valid queue.
   */
  private static void queueProjectErrorsTask(@NotNull TypeScriptLanguageServiceQueueImpl process,
                                             @NotNull JSLanguageServiceCommand command) {
    if (!checkState(process)) return;
    process.executeNoBlocking(command, null);
  }

  /**
   * Schedules compileFile with explicit false for a valid, acceptable TypeScript file in the
   * compile scope, on the state's update queue with the file path as identity. Nothing is
   * scheduled without a valid server state.
   */
  private void queueCompileTask(@NotNull VirtualFile path) {
    if (!getScope().contains(path) ||
        !TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(path) ||
        !path.isValid()) {
      return;
    }

    TypeScriptServerState serverState = getServerStateIfStarted();
    if (serverState != null) {
      serverState.addUpdate(new Update(path.getPath()) {
        @Override
        public void run() {
          // The update runs later, so the file is checked again; a file deleted in the meantime is
          // skipped.
          if (!path.isValid()) return;
          ReadAction.run(() -> compileFile(path, false));
        }
      });
    }
  }

  /**
   * Only with deprecated settings and an output directory containing "$": the module's content
   * root and source root for the file are added as macro roots.
   */
  private void setMacroParamsIfNeeded(@NotNull TypeScriptCompileFileArgs args, @NotNull VirtualFile path) {
    if (mySettings.useDeprecatedSettings() && mySettings.isHasOutDirectory()) {
      String outDir = mySettings.getOutDirectory();
      if (!StringUtil.isEmpty(outDir) && outDir.contains("$")) {
        Pair<String, String> info = JSHighlightingInfoBuilder.getModuleInfo(myProject, path);
        args.contentRootForMacro = LocalFilePath.create(info.first);
        args.sourceRootForMacro = LocalFilePath.create(info.second);
      }
    }
  }

  protected @Nullable String getConfigForFile(@NotNull VirtualFile file) {
    return ReadAction.compute(() -> TypeScriptCompilerConfigUtil.getConfigIdForFile(myProject, file));
  }

  /**
   * In main-file context, adds an error when the file is not reachable through the imports of the
   * main file; this check is skipped in dumb mode. Otherwise adds a missing-config error unless
   * skipConfigNotFoundError says so, and, with a config, the diagnostics the state stored for that
   * config, reported against its system-dependent path.
   */
  private void appendGlobalErrors(@NotNull TypeScriptLanguageServiceQueueImpl process,
                                  @Nullable TypeScriptConfig config,
                                  @NotNull Collection<JSAnnotationError> results,
                                  @NotNull VirtualFile file) {
    if (isMainFileContext()) {
      VirtualFile mainFile = getMainFile();
      if (mainFile != null) {
        ReadAction.run(() -> {
          if (DumbService.isDumb(myProject)) return;
          JSImportGraph graph = new JSImportGraph(TypeScriptFileImportsFactory.createFileImports(myProject, mainFile));
          if (!graph.containsFile(file)) {
            results.add(new TypeScriptLanguageServiceAnnotationResult(
              JavaScriptBundle.message("typescript.service.no.main.reference"),
              TypeScriptCompilerConfigUtil.normalizeNameAndPath(file)));
          }
        });
      }
    }
    else {
      if (config == null && !skipConfigNotFoundError(file)) {
        results.add(new TypeScriptLanguageServiceAnnotationResult(
          JavaScriptBundle.message("typescript.service.no.config"),
          TypeScriptCompilerConfigUtil.normalizeNameAndPath(file)));
      }

      if (config == null) return;

      TypeScriptServerState serverState = process.getServerState();
      String ConfigPath = config.getConfigFile().getPath();
      // Without stored diagnostics for this config path, nothing is added.
      JSLanguageServiceAnswer configErrors = serverState.getConfigDiagnostics(ConfigPath);
      if (configErrors == null) return;
      JsonObject body = configErrors.getElement().get(BODY_FIELD).getAsJsonObject();
      JsonElement diags = body.get(DIAGNOSTICS_FIELD);
      if (diags == null) return;
      TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics[] diagnostics = getGson()
        .fromJson(diags, TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics[].class);

      results.addAll(parseDiagnosticsForFile(FileUtil.toSystemDependentName(ConfigPath), diagnostics, myProject, getLanguageServiceInfo()));
    }
  }

  private @Nullable VirtualFile getMainFile() {
    String mainPath = mySettings.getMainFilePath();
    return StringUtil.isEmpty(mainPath) ? null : LocalFileSystem.getInstance().findFileByPath(mainPath);
  }

  /**
   * No missing-config error when default service options are set, with deprecated settings, with
   * the main-file setting, or for files that are not acceptable TypeScript files.
   */
  protected boolean skipConfigNotFoundError(@NotNull VirtualFile file) {
    return
      !StringUtil.isEmpty(mySettings.getDefaultServiceOptions()) ||
      mySettings.useDeprecatedSettings() ||
      mySettings.useMainFile() ||
      !TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(file);
  }

  /**
   * A null queue counts as invalid.
   */
  protected static boolean checkState(@Nullable JSLanguageServiceQueue process) {
    if (process == null) return false;
    return process.isValid();
  }

  private void updateErrorsForCurrentSelectedEditor(@NotNull VirtualFile file, @NotNull List<JSAnnotationError> results) {
    getReporter().logCurrentErrors(file, results);
  }

  /**
   * Acts only when this start attempt changed the start state, so repeated failures report once.
   * Once the project is initialized, it logs the Node.js error in the tool window later on the UI
   * thread, skipped if the project is disposed, and restarts highlighting. Nothing is scheduled
   * when the project is not open.
   */
  private void showInterpreterError(@NotNull ThreeState prevValue) {
    if (prevValue != getCanStartProcessState()) {
      Runnable runnable = () -> {
        ApplicationManager.getApplication().invokeLater(() -> {
          if (myToolWindowManager != null) {
            myToolWindowManager
              .logCurrentErrors(
                JSLanguageServiceAnnotationResult.buildError(JavaScriptBundle.message("javascript.service.node.error")),
                mySettings.isRecompileOnChanges() || mySettings.useServiceForProjectsWithoutConfig());
          }
          DaemonCodeAnalyzer.getInstance(myProject).restart();
        }, myProject.getDisposed());
      };
      if (myProject.isOpen()) {
        StartupManager.getInstance(myProject).runWhenProjectIsInitialized(runnable);
      }
    }
  }

  @Override
  protected boolean checkServiceQueueAliveUnderLock(@NotNull JSLanguageServiceExecutor serviceQueue) {
    if (!super.checkServiceQueueAliveUnderLock(serviceQueue)) return false;
    TypeScriptServerState serverState = ((TypeScriptLanguageServiceQueueImpl)serviceQueue).getServerState();
    return serverState.isServiceValid();
  }

  @Override
  public @NotNull TypeScriptService.CompletionMergeStrategy getCompletionMergeStrategy(@NotNull CompletionParameters parameters,
                                                                                      @NotNull PsiFile file,
                                                                                      @NotNull PsiElement context) {
    TypeScriptService.CompletionMergeStrategy strategy = checkCanUseService()
                                                         ? TypeScriptLanguageServiceUtil.getCompletionMergeStrategy(parameters, file, context)
                                                         : TypeScriptService.CompletionMergeStrategy.NON;
    return strategy;
  }

  @Override
  protected boolean canUseServiceForNavigation(@NotNull PsiElement place) {
    if (!super.canUseServiceForNavigation(place)) return false;
    // A leaf token is replaced by its parent before the checks.
    if (place instanceof LeafElement) {
      place = place.getParent();
    }

    if (place instanceof PsiPolyVariantReference) {
      ResolveResult[] results = ((PsiPolyVariantReference)place).multiResolve(false);
      return results.length == 0 ||
             JSResolveResult.isTooManyCandidatesResult(results);
    }
    else if (place instanceof ES6FromClause) {
      return ((ES6FromClause)place).resolveReferencedElements().isEmpty();
    }
    else if (place instanceof XmlAttribute && DialectDetector.isJSX(place)) {
      PsiReference reference = place.getReference();
      if (reference == null) return false;
      return reference.resolve() == null;
    }
    else if (place instanceof JSProperty) {
      PsiReference[] reference = place.getReferences();
      if (reference.length == 0) return true;
      PsiElement finalPlace = place;
      return !ContainerUtil.or(reference, ref -> {
        PsiElement resolve = ref.resolve();
        // For a property, the service is used unless some reference resolves to something other
        // than the property itself.
        return resolve != null && resolve != finalPlace;
      });
    }
    return false;
  }

  @RequiresReadLock
  @Override
  public @NotNull JSLanguageServiceUpdateContext createUpdateContext(@Nullable VirtualFile contextFile) {
    ThreadingAssertions.softAssertReadAccess();
    Predicate<VirtualFile> condition = this::isAcceptable;
    if (contextFile != null) {
      TypeScriptConfig config = TypeScriptConfigUtil.getConfigForFile(myProject, contextFile);
      if (config != null && config.resolveJsonModule()) {
        JSImportGraph graph = JSConfigGraphCache.getService(myProject).getGraph(config);
        // Example: a .json file in the import graph of such a config is included even when
        // isAcceptable rejects it.
        condition = el -> (StringUtil.endsWith(el.getName(), ".json") && graph.containsFile(el)) || isAcceptable(el);
      }
    }
    return JSHighlightingInfoBuilder.createUpdateContext(myProject, condition, contextFile);
  }

  @Override
  public @Nullable LanguageServiceWidgetItem createWidgetItem(@Nullable VirtualFile currentFile) {
    return new TypeScriptServiceWidgetItem(this, currentFile, JavaScriptPsiIcons.FileTypes.TypeScriptFile,
                                           JavaScriptLanguageIcons.Typescript.TypeScriptStatusBar, TypeScriptConfigurable.class);
  }

  @TestOnly
  public static void preventInitializationInTest(@NotNull Disposable disposable) {
    ourPreventInitializationInTest = true;
    Disposer.register(disposable, () -> {
      ourPreventInitializationInTest = false;
    });
  }
}
