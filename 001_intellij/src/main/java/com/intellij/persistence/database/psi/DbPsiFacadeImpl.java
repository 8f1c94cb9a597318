/*
 * Project-wide entry point that owns the root project element, stored in an in-memory light file,
 * and the list of data sources collected from all DbPsiManagerSpi extensions. The managers and
 * data sources live in one State object guarded by its own monitor. They are rebuilt lazily only
 * when the modification count differs from the count seen at the last rebuild. clearCaches bumps
 * that count, drops PSI resolve caches, restarts highlighting and schedules a delayed notification
 * to modification listeners.
 */
package com.intellij.persistence.database.psi;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.extapi.psi.LightPsiFileBase;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.ModificationTrackerListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.database.DataSourceInfo;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.source.LightPsiFileImpl;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.Alarm;
import com.intellij.util.EventDispatcher;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbPsiFacadeImpl extends DbPsiFacade {
  private final Project myProject;
  private final EventDispatcher<ModificationTrackerListener> myDispatcher = EventDispatcher.create(ModificationTrackerListener.class);
  /**
   * Incremented by clearCaches; getState compares it with myLastSyncModificationCount to decide
   * whether to rebuild.
   */
  private long myModificationCount;
  /**
   * Starts at -1 so that the first getState call always builds the state.
   */
  private long myLastSyncModificationCount = -1;
  private final DbProjectElement myProjectElement;
  private final State myState = new State();

  public DbPsiFacadeImpl(Project project, StartupManager startupManager) {
    myProject = project;
    // An empty plain-text light file gives the root element a containing file without any real
    // file on disk.
    LightVirtualFile virtualFile = new LightVirtualFile("DB_ELEMENTS", FileTypes.PLAIN_TEXT, "", System.currentTimeMillis());
    PsiFile rootFile = new DbFile(myProject, virtualFile);
    myProjectElement = new DbProjectElementImpl(rootFile);
    myAlarm = new Alarm(Alarm.ThreadToUse.SWING_THREAD, myProject);
  }

  public DbPsiManagerSpi[] getDbManagers() {
    // Cloned so callers cannot change the shared managers array.
    return getState().managers.clone();
  }

  /**
   * Emptying dataSources under the lock hides stale elements immediately, and the incremented
   * count makes the next getState rebuild them.
   */
  public void clearCaches() {
    synchronized (myState) {
      myModificationCount++;
      myState.dataSources = DbDataSourceElement.EMPTY_ARRAY;
    }
    PsiManager.getInstance(myProject).dropResolveCaches();
    DaemonCodeAnalyzer.getInstance(myProject).restart();
    // Cancelling before adding collapses a burst of calls into one notification, sent 300 ms after
    // the last call on the Swing thread.
    myAlarm.cancelAllRequests();
    myAlarm.addRequest(new Runnable() {
      public void run() {
        myDispatcher.getMulticaster().modificationCountChanged(DbPsiFacadeImpl.this);
        DaemonCodeAnalyzer.getInstance(myProject).restart();
      }
    }, 300);
  }

  public Project getProject() {
    return myProject;
  }

  @NotNull
  public DbProjectElement getProjectElement() {
    return myProjectElement;
  }

  @NotNull
  public DbDataSourceElement[] getDataSources() {
    // Returns the state's array itself, not a copy.
    return getState().dataSources;
  }

  @Nullable
  public DbDataSourceElement findDataSource(String id) {
    // Linear scan that returns the first match; Comparing.equal lets a null id match a data source
    // whose id is null.
    for (DbDataSourceElement element : getDataSources()) {
      if (Comparing.equal(element.getUniqueId(), id)) return element;
    }
    return null;
  }

  public void addModificationTrackerListener(ModificationTrackerListener<DbPsiFacade> listener, Disposable parent) {
    myDispatcher.addListener(listener, parent);
  }

  public void removeModificationTrackerListener(ModificationTrackerListener<DbPsiFacade> listener) {
    myDispatcher.removeListener(listener);
  }

  public DbDataSourceElement createDataSourceWrapperElement(DataSourceInfo info, DbPsiManagerSpi manager) {
    return new DbDataSourceElementImpl(getProjectElement().getContainingFile(), getProjectElement(), info, manager);
  }

  public long getModificationCount() {
    return myModificationCount;
  }

  private final Alarm myAlarm;

  private State getState() {
    synchronized (myState) {
      // If nothing changed since the last rebuild, the current state is returned as is.
      if (myModificationCount == myLastSyncModificationCount) return myState;
      myLastSyncModificationCount = myModificationCount;

      // The default project never exposes managers or data sources.
      if (myProject.isDefault()) {
        myState.managers = new DbPsiManagerSpi[0];
        myState.dataSources = DbDataSourceElement.EMPTY_ARRAY;
      }
      else {
        myState.managers = Extensions.getExtensions(DbPsiManagerSpi.EP_NAME, myProject);
        ArrayList<DbDataSourceElement> result = new ArrayList<DbDataSourceElement>();

        // Data sources are concatenated in extension order while the lock is still held.
        for (DbPsiManager manager : myState.managers) {
          result.addAll(manager.getDataSources());
        }
        myState.dataSources = result.toArray(new DbDataSourceElement[result.size()]);
      }
      return myState;
    }
  }

  /**
   * Mutable holder for the managers and data sources; its fields are read and written under its
   * own monitor.
   */
  private static class State {
    DbPsiManagerSpi[] managers = new DbPsiManagerSpi[0];
    DbDataSourceElement[] dataSources = DbDataSourceElement.EMPTY_ARRAY;
  }

  // Light file that holds the database elements; its children are the data sources.
  private class DbFile extends LightPsiFileBase {
    public DbFile(Project project, LightVirtualFile virtualFile) {
      super(new SingleRootFileViewProvider(PsiManager.getInstance(project), virtualFile, false), StdFileTypes.PLAIN_TEXT.getLanguage());
    }

    @Override
    public boolean isValid() {
      return super.isValid();
    }

    public void clearCaches() {
    }

    @NotNull
    public PsiElement[] getChildren() {
      return getDataSources();
    }

    public LightPsiFileImpl copyLight(FileViewProvider viewProvider) {
      return null;
    }

    @NotNull
    public FileType getFileType() {
      return getVirtualFile().getFileType();
    }

    @Override
    public VirtualFile getVirtualFile() {
      return getViewProvider().getVirtualFile();
    }
  }
}
