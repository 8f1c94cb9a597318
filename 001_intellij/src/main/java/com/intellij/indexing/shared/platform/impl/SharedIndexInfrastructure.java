/*
 * Hooks shared-index support into the file-based index infrastructure. At startup it compares the
 * integer stored in a "version" file under the shared index configuration root with the computed
 * version; when they differ it clears the shared-index state and asks for an index rebuild.
 * Content-dependent indexes are wrapped in a composite index, and each project gets an indexing
 * status processor, unless a system property disables shared indexes. That flag is only set in
 * initialize, so initialize must run before the factory methods for the flag to take effect.
 */
package com.intellij.indexing.shared.platform.impl;

import com.intellij.indexing.shared.download.SharedIndexDownloadHistoryStore;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.SystemProperties;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.UpdatableIndex;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SharedIndexInfrastructure implements FileBasedIndexInfrastructureExtension {
  /**
   * Evaluates to 8 or 9 depending on the attribute-based forward index flag; getVersion adds
   * REBUILD_COUNTER, so the persisted value is 9 or 10.
   */
  public static final int SHARED_INDEX_INFRASTRUCTURE_VERSION = 8 + (FileContentHashIndex.USE_VFS_ATTR_BASED_FORWARD_INDEX ? 1 : 0);
  private static final int REBUILD_COUNTER = 1;

  private static final int NULL_VERSION = -1;
  private static final String SHARED_INDEX_INFRASTRUCTURE_VERSION_FILE_NAME = "version";

  private static final Logger LOG = Logger.getInstance(SharedIndexInfrastructure.class);

  /**
   * Volatile so the value written in initialize is visible to threads that later call the factory
   * methods.
   */
  private volatile boolean myDisableSharedIndexes;

  @Override
  public @Nullable FileIndexingStatusProcessor createFileIndexingStatusProcessor(@NotNull final Project project) {
    if (myDisableSharedIndexes) return null;
    return new SharedIndexFileIndexingStatusProcessor(project);
  }

  @Override
  public <K, V> @Nullable UpdatableIndex<K, V, FileContent, ?> combineIndex(@NotNull final FileBasedIndexExtension<K, V> indexExtension,
                                                                        @NotNull final UpdatableIndex<K, V, FileContent, ?> baseIndex) throws IOException {
    if (myDisableSharedIndexes) return null;
    // Indexes that do not depend on file content get null, so only content-dependent indexes are
    // combined with shared data.
    return indexExtension.dependsOnFileContent() ? new CompositeInvertedIndex<K, V>(indexExtension.getName(), baseIndex) : null;
  }

  @Override
  public void onFileBasedIndexVersionChanged(@NotNull ID<?, ?> indexId) {
    resetPersistentState(indexId);
  }

  @Override
  public void onStubIndexVersionChanged(@NotNull StubIndexKey<?, ?> indexId) {
    resetPersistentState(indexId);
  }

  @Override
  public @NotNull InitializationResult initialize(@Nullable("null if default") String indexLayoutId) {
    myDisableSharedIndexes = SystemProperties.getBooleanProperty("intellij.disable.shared.indexes", false);
    
    // Yields NULL_VERSION when the version file is missing or unreadable.
    int version = readPersistedVersion();
    if (FileContentHashIndex.USE_VFS_ATTR_BASED_FORWARD_INDEX) {
      try {
        AttrBasedFileContentHashForwardIndex.readVersions();
      }
      catch (Exception e) {
        LOG.error(e);
      }
    }
    InitializationResult versionReadResult;
    // First run, or an unreadable version file: record the current version and continue without a
    // rebuild.
    if (version == NULL_VERSION) {
      persistVersion();
      versionReadResult = InitializationResult.SUCCESSFULLY;
    }
    else if (version != getVersion()) {
      LOG.info("Shared index version updated from " + version + " to " + getVersion());
      versionReadResult = InitializationResult.INDEX_REBUILD_REQUIRED;
      try {
        resetPersistentState();
      }
      catch (Exception e) {
        LOG.error(e);
      }
    }
    else {
      versionReadResult = InitializationResult.SUCCESSFULLY;
    }

    // The chunk configuration is initialized on every path, and a rebuild request from either step
    // makes the overall result a rebuild.
    InitializationResult initializationResult = SharedIndexChunkConfiguration.getInstance().initialize();
    return versionReadResult == InitializationResult.INDEX_REBUILD_REQUIRED ||
           initializationResult == InitializationResult.INDEX_REBUILD_REQUIRED
           ? InitializationResult.INDEX_REBUILD_REQUIRED : InitializationResult.SUCCESSFULLY;
  }

  @Override
  public void attachData(@NotNull Project project) {
    SharedIndexInfrastructureStartupKt.attachChunksFromPreviousIDESession(project);
  }

  @Override
  public @NotNull String getPersistentStateRoot() {
    return "shared_indexes";
  }

  @Override
  public void resetPersistentState() {
    ApplicationManager.getApplication().getService(SharedIndexDownloadHistoryStore.class).reset();
    Path sharedIndexConfigurationRoot = SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot();
    // Only entries whose names start with "sih." are deleted; the version file and other entries
    // in the root stay.
    try (Stream<Path> stream = Files.list(sharedIndexConfigurationRoot)) {
      stream.forEach(p -> {
        String fileName = p.getFileName().toString();
        if (fileName.startsWith("sih.")) {
          FileUtil.deleteWithRenaming(p.toFile());
        }
      });
    }
    catch (Exception e) {
      LOG.error(e);
    }
    // Runs even when listing the root failed, because that failure is caught and logged above.
    try {
      SharedIndexChunkConfiguration.getInstance().dropMutableChunkStorage();
    }
    catch (Exception e) {
      LOG.error(e);
    }
    // Writes the current version so the next initialize finds a match and does not request another
    // reset.
    persistVersion();
    LOG.info("Shared index persistent data has been cleared");
  }

  @Override
  public void resetPersistentState(@NotNull ID<?, ?> indexId) {
    // Per-index reset: only the content-hash index directory for this key is removed, and with the
    // attribute-based index its forward index version is bumped as well.
    HashIndexKey hashIndexKey = HashIndexKey.createHashIndexKey(indexId);
    if (FileContentHashIndex.USE_VFS_ATTR_BASED_FORWARD_INDEX) {
      AttrBasedFileContentHashForwardIndex.bumpForwardIndexVersion(hashIndexKey);
    }
    FileUtil.deleteWithRenamingIfExists(FileContentHashIndex.getFileContentHashIndexDir(hashIndexKey));
  }

  @Override
  public synchronized void shutdown() {
    // Each step is guarded separately so a failure in the chunk shutdown does not skip cache
    // disposal. getInstanceIfCreated returns null when the configuration was never created, which
    // avoids creating it only to shut it down.
    runSafe(() -> {
      var instance = SharedIndexChunkConfiguration.getInstanceIfCreated();
      if (instance != null) {
        instance.shutdown();
      }
    });
    runSafe(AttrBasedFileContentHashForwardIndex::disposeAllCaches);
  }

  @Override
  public int getVersion() {
    return SHARED_INDEX_INFRASTRUCTURE_VERSION + REBUILD_COUNTER;
  }

  private void persistVersion() {
    persistVersion(getVersion());
    try {
      if (FileContentHashIndex.USE_VFS_ATTR_BASED_FORWARD_INDEX) {
        AttrBasedFileContentHashForwardIndex.bumpBaseVersion();
      }
    }
    catch (Exception e) {
      LOG.error(e);
    }
  }

  /**
   * Write failures, including the directory creation, are logged rather than thrown, so callers
   * continue as if the write succeeded.
   */
  private static void persistVersion(int version) {
    try {
      Files.createDirectories(getVersionFile().getParent());
      // doIOOperation retries the open. The lambda returns null after a failed non-final attempt
      // and rethrows on the last one, which is why os is expected to be non-null here.
      try (DataOutputStream os = FileUtilRt.doIOOperation(
        lastAttempt -> {
          try {
            return new DataOutputStream(Files.newOutputStream(getVersionFile()));
          }
          catch (IOException ex) {
            if (lastAttempt) {
              throw ex;
            }
            return null;
          }
        })) {
        assert os != null;
        DataInputOutputUtil.writeINT(os, version);
      }
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  /**
   * Any IOException, including a missing file, becomes NULL_VERSION, which initialize treats as a
   * first run.
   */
  private static int readPersistedVersion() {
    Path versionFile = getVersionFile();
    try (DataInputStream in = new DataInputStream(Files.newInputStream(versionFile))) {
      return DataInputOutputUtil.readINT(in);
    }
    catch (IOException e) {
      return NULL_VERSION;
    }
  }

  private static @NotNull Path getVersionFile() {
    Path path = SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot()
      .resolve(SHARED_INDEX_INFRASTRUCTURE_VERSION_FILE_NAME);
    return path;
  }

  private static void runSafe(Runnable r) {
    try {
      r.run();
    }
    catch (Exception e) {
      LOG.error(e);
    }
  }
}
