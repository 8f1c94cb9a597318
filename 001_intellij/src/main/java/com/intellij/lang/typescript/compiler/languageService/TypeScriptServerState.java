package com.intellij.lang.typescript.compiler.languageService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.lang.javascript.service.JSAnnotationErrorsFilter;
import com.intellij.lang.javascript.service.JSAsyncLanguageServiceBase;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService;
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptLanguageServiceCache;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.SemVer;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What one started TypeScript server process is known to be: its version, the error codes it can fix, the projects it
 * compiled, the files changed on disk since, the diagnostics of its config files and of the project, and the updates
 * queued for it. It goes with its queue.
 */
public class TypeScriptServerState implements Disposable {
  private final @NotNull Project myProject;
  private final @NotNull String myServicePath;
  private final @NotNull TypeScriptServiceProjectErrors myProjectErrors;
  private final @NotNull MergingUpdateQueue myUpdateQueue;
  /**
   * Concurrent collections, because the state is read and written without a lock.
   */
  private final Set<String> myCompiledProjects = ConcurrentHashMap.newKeySet();
  private final Set<VirtualFile> myChangedContentFiles = ConcurrentHashMap.newKeySet();
  /**
   * Only the last event for each config path is kept; a new one replaces it.
   */
  private final Map<String, JSLanguageServiceAnswer> myConfigDiagnostics = new ConcurrentHashMap<>();
  private final Map<String, List<Consumer<JSLanguageServiceAnswer>>> myEventTrackers = new ConcurrentHashMap<>();

  /** The error codes that the server has code fixes for (`getSupportedCodeFixes`). */
  public volatile @NotNull Set<String> myErrorCodeFixes = Collections.emptySet();

  private volatile @Nullable @NlsSafe String myServerVersion;
  private volatile @NotNull String myProcessName = "TypeScript";
  private volatile @Nullable LanguageServiceInfo myLanguageServiceInfo;
  private volatile boolean myDisposed;

  public TypeScriptServerState(@NotNull Project project,
                               @NotNull TypeScriptLanguageServiceCache cache,
                               @NotNull JSLanguageServiceProtocol protocol,
                               @NotNull JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter reporter,
                               @NotNull JSAnnotationErrorsFilter filter,
                               @NotNull String servicePath) {
    myProject = project;
    myServicePath = servicePath;
    myProjectErrors = new TypeScriptServiceProjectErrors(project, filter);
    // The project errors are disposed together with this state.
    Disposer.register(this, myProjectErrors);
    // Updates are merged over 300 ms. The queue is active at once and is a child of this state, so
    // it is disposed with it.
    myUpdateQueue = new MergingUpdateQueue("TypeScript service updates", 300, true, null, this);
  }

  public @NotNull String getServicePath() {
    return myServicePath;
  }

  /** The server's version, once it said it. */
  public @Nullable SemVer getServerVersion() {
    String version = myServerVersion;
    // Parsed on each call. Null when no version has been set; parseFromText may also give null for
    // text it cannot parse.
    return version == null ? null : SemVer.parseFromText(version);
  }

  public void setServerVersion(@Nullable String serverVersion) {
    myServerVersion = serverVersion;
  }

  public void setProcessName(@NotNull String processName) {
    myProcessName = processName;
  }

  /** The widget's text: the process's name and the server's version once it said it. */
  public @NotNull @NlsSafe String getStatus() {
    String version = myServerVersion;
    // The process name alone until the version is known; after that, the name and the version
    // joined by a space.
    return version == null ? myProcessName : myProcessName + " " + version;
  }

  public @Nullable LanguageServiceInfo getLanguageServiceInfo() {
    return myLanguageServiceInfo;
  }

  public void setLanguageServiceInfo(@Nullable LanguageServiceInfo info) {
    myLanguageServiceInfo = info;
  }

  public void setErrorCodes(@NotNull Set<String> codes) {
    // A copy is stored, so later changes to [codes] don't reach this field, and readers cannot
    // change it.
    myErrorCodeFixes = Collections.unmodifiableSet(new HashSet<>(codes));
  }

  public @NotNull TypeScriptServiceProjectErrors getProjectErrors() {
    return myProjectErrors;
  }

  /** The config the inferred projects take their options from. */
  public @Nullable VirtualFile getDefaultConfig() {
    // Worked out in a read action on each call; nothing is cached.
    return ReadAction.compute(() -> TypeScriptLanguageServiceUtil.getDefaultConfig(myProject));
  }

  public boolean isProjectCompiled(@NotNull String configPath) {
    return myCompiledProjects.contains(configPath);
  }

  public void setProjectCompiled(@NotNull String configPath) {
    // Adding a path that is already there changes nothing.
    myCompiledProjects.add(configPath);
  }

  public void clearCompiledProject(@NotNull String configPath) {
    myCompiledProjects.remove(configPath);
  }

  /** A file whose content changed on disk is reloaded by the server before the next compile. */
  public void addFileToContentChangedQueue(@NotNull TypeScriptCompilerService.UpdateFileInfo info) {
    // Only infos marked as VFS changes are kept; the others are dropped.
    if (info.isVfsChange()) {
      myChangedContentFiles.add(info.getFile());
    }
  }

  /** The files changed on disk since the last call; they are taken out. */
  public @NotNull Set<VirtualFile> getChangedContentFiles() {
    // Copy first, then remove only what was copied, so a file added between the two steps stays
    // for the next call instead of being lost.
    Set<VirtualFile> result = new HashSet<>(myChangedContentFiles);
    myChangedContentFiles.removeAll(result);
    return result;
  }

  public void addUpdate(@NotNull Update update) {
    // An update equal to one already queued is merged into it rather than run twice.
    myUpdateQueue.queue(update);
  }

  /** Runs the queued updates now. */
  public void flushQueue() {
    myUpdateQueue.flush();
  }

  /** [consumer] gets each event of the name that the server sends. */
  public void registerEventTracker(@NotNull String eventName, @NotNull Consumer<JSLanguageServiceAnswer> consumer) {
    // Trackers of one name sit in a copy-on-write list, so a tracker can be added while an event
    // is being delivered; a consumer added twice is called twice.
    myEventTrackers.computeIfAbsent(eventName, name -> new CopyOnWriteArrayList<>()).add(consumer);
  }

  /** An event of the server: a config file's diagnostics are kept by its path; the event goes to its trackers. */
  public void processEvent(@NotNull JSLanguageServiceAnswer answer) {
    JsonObject element = answer.getElement();
    JsonElement event = element.get("event");
    // Answers without a primitive "event" field are not events and are ignored.
    if (event == null || !event.isJsonPrimitive()) return;
    String name = event.getAsString();
    if ("configFileDiag".equals(name)) {
      JsonElement body = element.get("body");
      // A configFileDiag event with no config path is not stored, but it still goes to its
      // trackers.
      JsonElement configFile = body != null && body.isJsonObject() ? body.getAsJsonObject().get("configFile") : null;
      if (configFile != null && configFile.isJsonPrimitive()) {
        myConfigDiagnostics.put(configFile.getAsString(), answer);
      }
    }
    // Trackers run on the calling thread, in the order they were added.
    List<Consumer<JSLanguageServiceAnswer>> trackers = myEventTrackers.get(name);
    if (trackers != null) trackers.forEach(tracker -> tracker.accept(answer));
  }

  /** The last diagnostics event of the config file, if the server sent one. */
  public @Nullable JSLanguageServiceAnswer getConfigDiagnostics(@NotNull String configPath) {
    // Null until a configFileDiag event named this exact path.
    return myConfigDiagnostics.get(configPath);
  }

  /** The project whose errors are shown as the project's (a config or a file's path), with its global errors. */
  public void forceProjectOwner(@Nullable String owner, @NotNull List<JSAnnotationError> errors) {
    myProjectErrors.setProjectContext(owner, errors);
  }

  public boolean isServiceValid() {
    // False once the state is disposed, which also makes its queue invalid.
    return !myDisposed;
  }

  @Override
  public void dispose() {
    // This only sets the flag; the Disposer disposes the update queue and the project errors as
    // children of this state.
    myDisposed = true;
  }
}
