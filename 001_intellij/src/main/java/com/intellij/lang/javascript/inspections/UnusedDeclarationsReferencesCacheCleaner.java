/*
 * Connects IDE events to the unused-declarations cache. File content changes and any PSI tree
 * change call reset, which restarts the whole cache and clears the shared usage information for
 * the changed file. Opening a file in an editor schedules that file, and closing its last editor
 * drops it. Nothing is subscribed until startListening is called. The file-change and editor
 * listeners do nothing unless the registry flag is on, while PSI changes always reset.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileContentsChangedAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeAnyChangeAbstractAdapter;
import com.intellij.util.messages.MessageBusConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UnusedDeclarationsReferencesCacheCleaner {
  /**
   * The cache that this cleaner restarts and tells about editor opens and closes.
   */
  @NotNull private final JSUnusedGlobalDeclarationsCache myCache;

  public static UnusedDeclarationsReferencesCacheCleaner getInstance(@NotNull final Project project) {
    return ServiceManager.getService(project, UnusedDeclarationsReferencesCacheCleaner.class);
  }

  public UnusedDeclarationsReferencesCacheCleaner(@NotNull Project project, @NotNull JSUnusedGlobalDeclarationsCache cache) {
    myCache = cache;
  }

  public void startListening(@NotNull Project project) {
    final PsiManager psiManager = PsiManager.getInstance(project);

    // This application-level connection has the project as its parent, so it is disconnected when
    // the project is disposed.
    final MessageBusConnection connect = ApplicationManager.getApplication().getMessageBus().connect(project);
    connect.subscribe(VirtualFileManager.VFS_CHANGES, new BulkVirtualFileListenerAdapter(new VirtualFileContentsChangedAdapter() {
      @Override
      protected void onFileChange(@NotNull final VirtualFile file) {
        if (!Registry.is("javascript.unused.global.declarations.cached", false)) {
          return;
        }
        // An invalid file maps to null, so only the cache restart happens and no usage information
        // is cleared.
        reset(file.isValid() ? psiManager.findFile(file) : null);
      }

      @Override
      protected void onBeforeFileChange(@NotNull final VirtualFile virtualFile) {
      }

      @Override
      public void fileCreated(@NotNull VirtualFileEvent event) {
      }
    }));

    PsiManager.getInstance(project).addPsiTreeChangeListener(new PsiTreeAnyChangeAbstractAdapter() {
      // There is no registry check here: any PSI change resets the cache once listening has
      // started.
      protected void onChange(@Nullable PsiFile file) {
        reset(file);
      }
    }, project);

    project.getMessageBus().connect().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
      @Override
      public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        if (!Registry.is("javascript.unused.global.declarations.cached", false)) {
          return;
        }
        myCache.restartFile(file);
      }

      @Override
      public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        if (!Registry.is("javascript.unused.global.declarations.cached", false)) {
          return;
        }
        FileEditor[] editors = source.getAllEditors(file);
        // After a close, the file is dropped only when no editor for it remains, so closing one of
        // several editors for the same file keeps its cache entry.
        if (editors.length == 0) {
          myCache.fileIsNotInterestingAnyMore(file);
        }
      }
    });
  }

  public void reset(@Nullable PsiFile psiFile) {
    // Restarts the cache for every file, not only this one; the restart itself queues a
    // recomputation only when the registry flag is on.
    myCache.restart();
    if (psiFile != null) {
      JSSharedUsageInformation.clear(psiFile);
    }
  }
}
