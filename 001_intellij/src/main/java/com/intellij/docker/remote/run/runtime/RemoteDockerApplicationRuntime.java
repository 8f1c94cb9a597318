/*
 * Wraps one Docker container deployment so callers can create and deploy it, start it, attach to
 * its streams, wait for its exit and output, download files from it and remove it. Every call to
 * the Docker agent goes through executeAgentTask, which hands the work to the owning
 * RemoteDockerRuntime. myApplication is the shared state behind all container operations, so a
 * deployment must exist before start, attach, wait or download are called. Files come back as a
 * tar archive, which is saved to a temporary file and then extracted either by renaming the
 * archive root to the target's name or through an explicit remote-to-local path map.
 */
package com.intellij.docker.remote.run.runtime;

import com.intellij.docker.DockerAgentPathMapperImpl;
import com.intellij.docker.agent.DockerAgent;
import com.intellij.docker.agent.DockerAgentApplication;
import com.intellij.docker.agent.DockerAgentRunDeployment;
import com.intellij.docker.agent.DockerAgentDeploymentConfig;
import com.intellij.docker.agent.DockerAgentPathMapper;
import com.intellij.docker.agent.settings.DockerAgentContainerInspection;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteDockerApplicationRuntime {
  private static final Logger LOG = Logger.getInstance(RemoteDockerApplicationRuntime.class);
  private final RemoteDockerRuntime myRuntime;
  /**
   * Created once per instance; it receives the attached container's output and supplies the
   * stdout, stderr and stdin streams handed out below.
   */
  private final RemoteDockerCloudLoggingHandler myLoggingHandler;
  /**
   * Not final: it is null after the one-argument constructor until create(config, project) assigns
   * the new deployment.
   */
  private DockerAgentApplication myApplication;

  private RemoteDockerApplicationRuntime(RemoteDockerRuntime runtime, DockerAgentApplication application) {
    this(runtime);
    myApplication = application;
  }

  private RemoteDockerApplicationRuntime(RemoteDockerRuntime runtime) {
    myRuntime = runtime;
    myLoggingHandler = new RemoteDockerCloudLoggingHandler();
  }

  public static RemoteDockerApplicationRuntime create(RemoteDockerRuntime runtime, DockerAgentApplication application) {
    return new RemoteDockerApplicationRuntime(runtime, application);
  }

  /**
   * Builds the runtime and then creates and deploys the container, so the result is ready to
   * start; agent failures propagate as ServerRuntimeException.
   */
  public static RemoteDockerApplicationRuntime create(RemoteDockerRuntime runtime, DockerAgentDeploymentConfig config) throws ServerRuntimeException {
    RemoteDockerApplicationRuntime result = new RemoteDockerApplicationRuntime(runtime);
    result.create(config, runtime.getProject());
    return result;
  }

  public void start() throws ServerRuntimeException {
    executeAgentTask(() -> {
      myApplication.startContainer();
      return null;
    });
  }

  public void attach() throws ServerRuntimeException {
    executeAgentTask(() -> {
      myApplication.attach(myLoggingHandler);
      return null;
    });
  }

  /**
   * Attaching first connects the logging handler before the container begins producing output, so
   * early output is not lost.
   */
  public void startAndAttach() throws ServerRuntimeException {
    attach();
    start();
  }

  /**
   * Asks the agent for a deployment and then deploys it, as two separate agent tasks; the
   * deployment is stored in myApplication before deploy runs.
   */
  private DockerAgentRunDeployment create(DockerAgentDeploymentConfig config, Project project) throws ServerRuntimeException {
    // Without a project, paths are passed through unchanged
    DockerAgentPathMapper pathMapper = project == null
                                       ? new DockerAgentPathMapper() {
                                         @Override
                                         public String expandPath(String path) {
                                           return path;
                                         }
                                         @Override
                                         public String collapsePath(String path) {
                                           return path;
                                         }
                                       }
                                       : new DockerAgentPathMapperImpl(project);
    // Runs through the agent task wrapper so agent errors surface as ServerRuntimeException.
    DockerAgentRunDeployment deployment = executeAgentTask(() -> {
      return getAgent().createDeployment(config, myLoggingHandler, pathMapper);
    });
    myApplication = deployment;
    executeAgentTask(() -> {
      deployment.deploy();
      return null;
    });
    return deployment;
  }

  /**
   * The finally block removes the container and its volumes even when starting or waiting fails,
   * so each call leaves no container behind.
   */
  public ProcessOutput startAndGetOutput() throws ServerRuntimeException, IOException {
    try {
      startAndAttach();
      return wait4AndGetOutput();
    }
    finally {
      removeContainerWithVolumes();
    }
  }

  /**
   * Failures are logged at info level and swallowed rather than thrown, so these removal methods
   * can be called from finally blocks without hiding the exception that is already propagating.
   */
  public void removeContainer() {
    try {
      executeAgentTask(() -> {
        myApplication.deleteContainer();
        return null;
      });
    }
    catch (ServerRuntimeException e) {
      LOG.info(e.getMessage());
    }
  }

  public void removeImage() {
    try {
      executeAgentTask(() -> {
        myApplication.deleteImage();
        return null;
      });
    }
    catch (ServerRuntimeException e) {
      LOG.info(e.getMessage());
    }
  }

  public void removeContainerWithVolumes() {
    try {
      executeAgentTask(() -> {
        myApplication.deleteContainerWithVolumes();
        return null;
      });
    }
    catch (ServerRuntimeException e) {
      LOG.info(e.getMessage());
    }
  }

  /**
   * Used only from the cancel hook in wait4AndGetOutput; errors are logged rather than thrown
   * because no caller is waiting on the result.
   */
  private void stopContainerImmediate() {
    try {
      executeAgentTask(() -> {
        myApplication.stopContainerImmediate(LOG::info);
        return null;
      });
    }
    catch (ServerRuntimeException e) {
      LOG.info(e.getMessage());
    }
  }

  /**
   * Single route for every agent call in this class; the owning RemoteDockerRuntime decides how
   * the computation is run.
   */
  public <T> T executeAgentTask(Computable<T> computable) throws ServerRuntimeException {
    return myRuntime.executeAgentTask(computable);
  }

  public InputStream getStdout() {
    return myLoggingHandler.getTerminalOutput();
  }

  public InputStream getStderr() {
    return myLoggingHandler.getStderr();
  }

  public OutputStream getStdin() {
    return myLoggingHandler.getTerminalInput();
  }

  public void wait4terminal() {
    myLoggingHandler.wait4();
  }

  public int wait4Exit() throws ServerRuntimeException {
    return executeAgentTask(() -> myApplication.waitForExit());
  }

  /**
   * Gathers the exit code and both output streams into one ProcessOutput; the stream consumers are
   * created before blocking on the exit so both streams are read while the container runs.
   */
  public ProcessOutput wait4AndGetOutput() throws IOException, ServerRuntimeException {
    ProcessOutput result = new ProcessOutput();

    ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
    InputStreamConsumer stdoutConsumer = InputStreamConsumer.consume(myLoggingHandler.getTerminalOutput(), indicator);
    InputStreamConsumer stderrConsumer = InputStreamConsumer.consume(myLoggingHandler.getStderr(), indicator);

    // Only an extended indicator accepts state delegates; with any other indicator, or none,
    // cancelling does not stop the container.
    if (indicator instanceof ProgressIndicatorEx) {
      ((ProgressIndicatorEx)indicator).addStateDelegate(new AbstractProgressIndicatorExBase() {
        @Override
        public void cancel() {
          // The stop runs on a pooled thread so the thread that calls cancel is not blocked by the
          // agent call.
          ApplicationManager.getApplication().executeOnPooledThread(() -> RemoteDockerApplicationRuntime.this.stopContainerImmediate());
        }
      });
    }

    // Blocks until the container exits; the consumers' results are read only afterwards.
    int exitCode = wait4Exit();
    result.setExitCode(exitCode);
    result.appendStdout(stdoutConsumer.wait4Result());
    result.appendStderr(stderrConsumer.wait4Result());
    return result;
  }

  public DockerAgentContainerInspection inspect() throws ServerRuntimeException {
    return executeAgentTask(() -> myApplication.inspect());
  }

  public RemoteDockerRuntime getDockerRuntime() {
    return myRuntime;
  }

  public DockerAgent getAgent() {
    return myRuntime.getAgent();
  }

  public DockerAgentApplication getAgentApplication() {
    return myApplication;
  }

  /**
   * Removes the container and its volumes whether or not the download succeeds.
   */
  public void downloadDirectoryAndRemove(String sourceDirPath, File targetDir, Map<String, String> remoteToLocalPathName,
                                         String machineName) throws IOException, ServerRuntimeException {
    try {
      downloadDirectory(sourceDirPath, targetDir, remoteToLocalPathName, machineName);
    }
    finally {
      removeContainerWithVolumes();
    }
  }

  /**
   * Copies one archive entry into targetDir under localPathName; entries that are neither files
   * nor directories are ignored.
   */
  private static void copyTarEntry(TarArchiveInputStream tarInputStream, TarArchiveEntry tarEntry, File targetDir,
                                   String localPathName) throws IOException {
    // java.io.File treats a backslash as a separator on Windows, so a name such as a\b ends up as
    // nested directories; the log records this.
    if (SystemInfo.isWindows && localPathName.contains("\\")) {
      LOG.info("Extraction path '" + localPathName + "' contains backslashes, which will be treated as path separators");
    }
    if (tarEntry.isFile()) {
      copyStreamToFile(tarInputStream, new File(targetDir, localPathName));
    }
    else if (tarEntry.isDirectory()) {
      new File(targetDir, localPathName).mkdirs();
    }
  }

  /**
   * Downloads in two phases: the archive is copied in full to a temporary file, then extracted.
   * With a null map the archive root is renamed to targetFile's name; otherwise only mapped
   * entries are written under targetFile.
   */
  public void downloadDirectory(@NotNull String resourcePath, @NotNull File targetFile, @Nullable Map<String, String> remoteToLocalPathName,
                                @Nullable String machineName) throws IOException, ServerRuntimeException {
    // The temp file name is derived from the container id's hash code, plus the .download.tar
    // suffix.
    File tarFile = FileUtil.createTempFile(String.valueOf(myApplication.getContainerId().hashCode()), ".download.tar");
    FileOutputStream tarOutputStream = new FileOutputStream(tarFile);
    try {
      LOG.debug("Downloading '", resourcePath, "' resource from Docker container '", myApplication.getContainerId(), "' created at Docker machine ", "'", machineName,
                "' to '", tarFile.getAbsolutePath(), "'");
      InputStream requestInputStream = executeAgentTask(() -> myApplication.copyArchiveFromContainer(resourcePath));
      try {
        // The full response is written to disk before extraction starts, so extraction reads a
        // local file rather than the agent stream.
        long size = IOUtils.copy(requestInputStream, tarOutputStream);
        LOG.debug("Downloaded ", size, " bytes from container '", myApplication.getContainerId(), "' to '", tarFile.getAbsolutePath(), "'");
      }
      finally {
        requestInputStream.close();
      }
    }
    finally {
      tarOutputStream.close();
    }
    try {
      extractTar(tarFile, resourcePath, targetFile, remoteToLocalPathName);
    }
    finally {
      // The temporary archive is deleted even if extraction fails; a failed delete is only logged.
      if (!tarFile.delete()) {
        LOG.debug("Failed to delete temporary tar file '", tarFile.getPath(), "'");
      }
    }
  }

  private static void extractTar(@NotNull File tarFile, @NotNull String resourcePath, @NotNull File targetFile,
                                 @Nullable Map<String, String> remoteToLocalPathName) throws IOException {
    LOG.debug("Extracting '", tarFile.getAbsoluteFile(), "' to '", targetFile.getPath(), "'");
    extractTar(new BufferedInputStream(new FileInputStream(tarFile)), resourcePath, targetFile, remoteToLocalPathName);
  }

  /**
   * Reads entries in order until getNextTarEntry returns null; entries with an empty name, and
   * those that are neither files nor directories, are skipped.
   */
  static void extractTar(@NotNull InputStream inputStream, @NotNull String resourcePath, @NotNull File targetFile,
                                         @Nullable Map<String, String> remoteToLocalPathName) throws IOException {
    // Tar entry names start from the last segment of resourcePath, so joining them with the parent
    // path rebuilds the container path. For example, with resource /app/out the parent is /app,
    // and entry out/a.txt becomes /app/out/a.txt.
    String parentSourceDirPath = PathUtil.getParentPath(resourcePath);
    TarArchiveInputStream tarInputStream = new TarArchiveInputStream(inputStream);
    try {
      TarArchiveEntry tarEntry = tarInputStream.getNextTarEntry();
      while (tarEntry != null) {
        if ((tarEntry.isFile() || tarEntry.isDirectory()) && StringUtil.isNotEmpty(tarEntry.getName())) {
          if (remoteToLocalPathName == null) {
            // The archive root is renamed to the target's name and extracted next to it
            String localPathName = replacePathPrefix(tarEntry.getName(), targetFile.getName());
            // Guards against entry names that climb out of the target: with target /tmp/res, entry
            // out/../../x becomes res/../../x, which resolves outside /tmp/res and is skipped.
            if (isWithinDirectory(targetFile, new File(targetFile.getParentFile(), localPathName))) {
              copyTarEntry(tarInputStream, tarEntry, targetFile.getParentFile(), localPathName);
            }
            else {
              LOG.warn("Archive entry '" + tarEntry.getName() + "' points outside of '" + targetFile.getPath() + "', skipped");
            }
          }
          else {
            // Only entries with an explicit remote-to-local mapping are extracted
            String remotePathName = FileUtil.toCanonicalPath(StringUtil.join(new String[]{parentSourceDirPath, tarEntry.getName()}, "/"), '/');
            String localPathName = remoteToLocalPathName.get(remotePathName);
            if (localPathName != null) {
              copyTarEntry(tarInputStream, tarEntry, targetFile, localPathName);
            }
            else {
              LOG.debug("Remote file '" + remotePathName + "' skipped");
            }
          }
        }
        tarEntry = tarInputStream.getNextTarEntry();
      }
    }
    finally {
      tarInputStream.close();
    }
  }

  /**
   * Compares canonical paths, so symlinks and .. segments are resolved first. Adding the separator
   * to the prefix stops /tmp/res2/f from counting as inside /tmp/res.
   */
  private static boolean isWithinDirectory(@NotNull File dir, @NotNull File file) throws IOException {
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    // Equality covers the target itself, such as the archive root entry renamed to the target's
    // own name.
    return filePath.equals(dirPath) || filePath.startsWith(dirPrefix);
  }

  // Replaces the first path segment with the given prefix
  static @NotNull String replacePathPrefix(@NotNull String path, @NotNull String newPrefix) {
    // Example: out/a/b with prefix res gives res/a/b, and a name with no slash such as out is
    // replaced whole, giving res.
    int index = path.indexOf('/');
    if (index == -1) {
      index = path.length();
    }
    String result = newPrefix + path.substring(index);
    return result;
  }

  /**
   * Creates missing parent directories before writing; a null parent means a bare relative name,
   * which is written directly. If the directories cannot be created the entry is skipped with a
   * warning instead of failing the whole extraction.
   */
  private static void copyStreamToFile(@NotNull InputStream inputStream, @NotNull File outputFile) throws IOException {
    if (outputFile.getParentFile() == null || outputFile.getParentFile().exists() || outputFile.getParentFile().mkdirs()) {
      FileOutputStream entryOutputStream = new FileOutputStream(outputFile);
      try {
        // Copies only the current tar entry's bytes, because the tar stream ends each read at the
        // entry boundary.
        IOUtils.copy(inputStream, entryOutputStream);
      }
      finally {
        entryOutputStream.close();
      }
    }
    else {
      LOG.warn("Failed to create parent directories for file '" + outputFile + "' it will be skipped");
    }
  }

  /**
   * Delegates to the application, so it needs a deployment or an application supplied to create.
   */
  public String getContainerId() {
    return getAgentApplication().getContainerId();
  }

  public String getContainerName() {
    return getAgentApplication().getContainerName();
  }
  /**
   * On WrappedNotFoundException the initializer runs once and creation is retried once; a second
   * failure, or any failure in the initializer, propagates to the caller.
   */
  public static RemoteDockerApplicationRuntime createWithImageInitialization(RemoteDockerRuntime dockerRuntime,
                                                                             DockerAgentDeploymentConfigImpl config,
                                                                             RemoteDockerApplicationRuntime.ImageInitializer initializer)
  throws ServerRuntimeException, IOException {
      try {
        return create(dockerRuntime, config);
      }
      catch (WrappedNotFoundException e) {
        LOG.debug("Image {", config.getImageTag(), "} has not been found", e);
        initializer.init();
        return create(dockerRuntime, config);
      }
    }

  public static RemoteDockerApplicationRuntime createWithPullImage(RemoteDockerRuntime dockerRuntime,
                                                                   DockerAgentDeploymentConfigImpl config)
  throws IOException, ServerRuntimeException {
    // The initializer pulls the configured image tag through the Docker runtime before the single
    // retry.
    return createWithImageInitialization(dockerRuntime, config, () -> dockerRuntime.pullImage(config.getImageTag()));
  }

  /**
   * Callback used to make the image available when creation reports it missing; it may throw the
   * same exceptions as creation.
   */
  public interface ImageInitializer {
    void init() throws IOException, ServerRuntimeException;
  }
}
