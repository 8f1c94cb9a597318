/*
 * Deploys a Docker container from an image that is found locally or pulled, or from an image built
 * out of a file, and writes progress to the deployment's logging handler. deploy() runs a
 * SingleDeployTask inside an ApiTaskBase. The task first reads the container settings from an
 * optional JSON file plus custom CLI options and resolves the image ID, either by lookup and pull
 * or by a build. DeployTask.deploy then creates, names, configures and starts the container.
 * myImageId and myImageTag are shared state: they are written during build or image resolution and
 * read when the container is created and by the getters.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.command.BuildImageCmd;
import com.github.dockerjava.api.command.CreateContainerCmd;
import com.github.dockerjava.api.command.CreateContainerResponse;
import com.github.dockerjava.api.command.InspectContainerResponse;
import com.github.dockerjava.api.command.StartContainerCmd;
import com.github.dockerjava.api.model.Bind;
import com.github.dockerjava.api.model.BuildResponseItem;
import com.github.dockerjava.api.model.Container;
import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.Image;
import com.github.dockerjava.api.model.Ports;
import com.github.dockerjava.api.model.ResponseItem;
import com.intellij.docker.agent.settings.DockerEnvVar;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DockerAgentDeploymentImpl extends DockerAgentApplicationBase implements DockerAgentDeployment {
  /**
   * Shared empty result for getImageRepoTags when no tag has been seen, so no array is allocated
   * per call.
   */
  private static final String[] NO_TAGS = new String[0];
  /**
   * Prefix Docker puts on image digests; it is stripped so IDs compare equally with or without it.
   */
  private static final String SHA256_PREFIX = "sha256:";

  private final DockerAgentDeploymentConfig myConfig;
  private final CloudAgentLoggingHandler myLoggingHandler;
  private final VolumeMapper myVolumeMapper;
  /**
   * Written from the build callback and read by the deploying thread, hence volatile; stays null
   * until an image is built or resolved.
   */
  private volatile String myImageId;
  /**
   * Filled only from "Successfully tagged" build output, so it stays null for image-source
   * deployments.
   */
  private volatile String myImageTag;

  public DockerAgentDeploymentImpl(DockerAgentContext context,
                                   DockerAgentDeploymentConfig config,
                                   CloudAgentLoggingHandler loggingHandler,
                                   @Nullable DockerAgentPathMapper pathMapper) {
    super(context);
    myConfig = config;
    myLoggingHandler = loggingHandler;
    myVolumeMapper = new VolumeMapper(pathMapper);
  }

  public void deploy() {

    new ApiTaskBase(getErrorHandler()) {

      @Override
      protected Object doPerform() throws IOException, ApiTaskException {
        // valueOf throws IllegalArgumentException when the configured string is not an enum
        // constant name.
        DockerAgentSourceType sourceType = DockerAgentSourceType.valueOf(myConfig.sourceType());
        new SingleDeployTask(sourceType).deploy();
        return null;
      }
    }.perform();
  }

  @Override
  protected Bind[] prepareBinds(Bind[] binds) {
    // Passed as the bind transformer in DeployTask.deploy, so every merged bind goes through the
    // volume mapper before the container is created.
    return myVolumeMapper.expandPath(binds);
  }

  private void buildImage() throws IOException, ApiTaskException {
    myLoggingHandler.println("Building image...");

    File file = myConfig.getFile();
    BuildImageCmd buildImageCmd;
    // An archive is streamed to the client as the build context; otherwise the client is given the
    // file itself.
    if (myConfig.isFileArchive()) {
      buildImageCmd = getClient().buildImageCmd(new FileInputStream(file));
    }
    else {
      buildImageCmd = getClient().buildImageCmd(file);
    }
    String imageTag = myConfig.getImageTag();
    if (imageTag != null) {
      buildImageCmd.withTag(imageTag);
    }
    if (myConfig.getBuildArgs() != null) {
      for (DockerEnvVar next : myConfig.getBuildArgs()) {
        String nextName = next.getName();
        // Build args with a null or empty name are skipped; a null value is passed through as is.
        if (nextName == null || nextName.length() == 0) {
          continue;
        }
        buildImageCmd.withBuildArg(nextName, next.getValue());
      }
    }
    // Blocks until the build stream closes; myImageId is set from the stream along the way.
    execBuildImage(buildImageCmd);
  }

  private void execBuildImage(BuildImageCmd buildImageCmd) throws ApiTaskException {
    // exec returns the same callback instance, so waitFor blocks on the object the stream reports
    // to.
    BuildCallback buildCallback = buildImageCmd.exec(new BuildCallback());
    buildCallback.waitFor();
    // A build that ends without an error but never reported an image ID still counts as a failure.
    if (myImageId == null) {
      throw new ApiTaskException("Can't retrieve image ID from build stream");
    }
  }

  /**
   * These overrides ignore the handler argument and always use this deployment's own handler.
   */
  @Override
  public void showLog(CloudAgentLoggingHandler loggingHandler) {
    super.showLog(myLoggingHandler);
  }

  @Override
  public void inspect2log(CloudAgentLoggingHandler loggingHandler) {
    super.inspect2log(myLoggingHandler);
  }

  @Override
  public void showProcesses(CloudAgentLoggingHandler loggingHandler) {
    super.showProcesses(myLoggingHandler);
  }

  @Override
  public void attach(CloudAgentLoggingHandler loggingHandler) {
    super.attach(myLoggingHandler);
  }

  @Override
  @Nullable
  public OngoingProcess exec(CloudAgentLoggingHandler loggingHandler, String[] command, @Nullable String logName) {
    return super.exec(myLoggingHandler, command, logName);
  }

  @Nullable
  public String getContainerName() {
    return null;
  }

  @Override
  @Nullable
  public String getImageId() {
    return myImageId;
  }

  @Override
  public String[] getImageRepoTags() {
    // One-element array holding the tag parsed from build output, or the shared empty array.
    return myImageTag == null ? NO_TAGS : new String[]{myImageTag};
  }

  @Nullable
  public String[] getContainerNames() {
    return null;
  }

  @Nullable
  public String getImageParentId() {
    return null;
  }

  public String getName() {
    throw new UnsupportedOperationException();
  }

  @Override
  @Nullable
  public String getContainerStatus() {
    return null;
  }

  /**
   * Receives build stream items, copies the image ID and tag into the outer fields, and echoes
   * errors, stream text and status lines to the log; waitFor holds the caller until the stream is
   * closed.
   */
  private class BuildCallback implements ResultCallback<BuildResponseItem> {
    /**
     * Guards myError and myClosed and is the monitor waitFor sleeps on.
     */
    private final Object myMutex = new Object();
    private String myError;
    private boolean myClosed = false;

    @Override
    public void onStart(Closeable closeable) {

    }

    @Override
    public void onNext(BuildResponseItem item) {
      synchronized (myMutex) {
        String imageId = item.getImageId();
        if (imageId != null) {
          // Later non-null IDs overwrite earlier ones, so the last reported ID wins.
          myImageId = imageId;
        }
        String imageTag = getImageTag(item);
        if (imageTag != null) {
          myImageTag = imageTag;
        }

        String error = item.getError();
        String stream = item.getStream();
        String status = item.getStatus();

        // The raw error is kept for waitFor to throw, while the log prefers the fuller error
        // detail text.
        if (error != null) {
          myError = error;
          String errorMessage = error;
          ResponseItem.ErrorDetail errorDetail = item.getErrorDetail();
          if (errorDetail != null) {
            errorMessage = errorDetail.toString();
          }
          myLoggingHandler.println("Error: " + errorMessage);
        }
        if (stream != null) {
          myLoggingHandler.println(stream);
        }
        // Example: status "Downloading" with progress "[==>  ]" logs "Status: Downloading
        // Progress: [==>  ]"; progress with no status logs a line starting " Progress:".
        StringBuilder statusLine = new StringBuilder();
        if (status != null) {
          statusLine.append("Status: ");
          statusLine.append(status);
        }
        String progress = item.getProgress();
        if (progress != null) {
          statusLine.append(" Progress: ");
          statusLine.append(progress);
        }
        if (statusLine.length() != 0) {
          myLoggingHandler.println(statusLine.toString());
        }
      }
    }

    private String getImageTag(BuildResponseItem item) {
      if (item.isErrorIndicated()) {
        return null;
      }
      // Example: stream "Successfully tagged app:1.0\n" yields "app:1.0" after removal and trim;
      // error items or lines without the phrase give null, leaving myImageTag unchanged.
      final String TAGGED_MESSAGE = "Successfully tagged";
      return Optional.ofNullable(item.getStream())
        .filter(s -> s.contains(TAGGED_MESSAGE))
        .map(s -> s.replace(TAGGED_MESSAGE, ""))
        .map(String::trim)
        .orElse(null);
    }

    @Override
    public void onError(Throwable throwable) {
      synchronized (myMutex) {
        // Overwrites any error recorded by onNext, then releases the waiter.
        myError = throwable.getMessage();
        doClose();
      }
    }

    @Override
    public void onComplete() {
      doClose();
    }

    @Override
    public void close() throws IOException {
      doClose();
    }

    private void doClose() {
      synchronized (myMutex) {
        myClosed = true;
        // myClosed is set under the same lock waitFor checks, so a close that happens before
        // waitFor starts waiting is still seen.
        myMutex.notifyAll();
      }
    }

    public void waitFor() throws ApiTaskException {
      synchronized (myMutex) {
        try {
          // The loop re-checks the flag, so spurious wake-ups don't end the wait early.
          while (!myClosed) {
            myMutex.wait();
          }
        } catch (InterruptedException e) {
          getLogger().debugEx(e);
        }
        if (myError != null) {
          throw new ApiTaskException(myError);
        }
      }
    }
  }

  @Override
  protected void setupContainerConfig(CreateContainerCmd target) {
    super.setupContainerConfig(target);
    // The built or resolved image ID replaces the image set by the base configuration; nothing
    // changes while it is null.
    if (myImageId != null) {
      target.withImage(myImageId);
    }
  }

  private class SingleDeployTask extends DeployTask {
    private CreateContainerCmdConfig myContainerCmdConfig;
    private final DockerAgentSourceType mySourceType;

    public SingleDeployTask(DockerAgentSourceType sourceType) {
      mySourceType = sourceType;
    }

    @Override
    protected String doPrepareDeploy()
      throws IOException, ApiTaskException {

      String configJSON = myConfig.getJSON();
      CreateContainerCmdConfig cmdConfig;
      // Without a JSON path the task starts from an empty config; otherwise the file supplies the
      // initial settings.
      if (configJSON == null) {
        cmdConfig = new CreateContainerCmdConfig();
      }
      else {
        cmdConfig = new CreateContainerCmdConfigJsonReader().readFromFile(new File(configJSON));
      }
      // CLI options are parsed into the config before it is stored, so they take part in the later
      // merge with the priority config.
      applyParsedCliOptions(cmdConfig);
      myContainerCmdConfig = cmdConfig;
      // IMAGE sources resolve an existing or pulled image; every other source type builds one.
      if (mySourceType == DockerAgentSourceType.IMAGE) {
        myImageId = pullImageIfNeeded();
      }
      else {
        buildImage();
      }
      // May be null; deploy then leaves naming to Docker and reads the name back through inspect.
      return myConfig.getContainerName();
    }

    private void applyParsedCliOptions(CreateContainerCmd cmd) throws ApiTaskException {
      String[] cliOptions = myConfig.getCustomCliOptions();
      if (cliOptions == null) {
        return;
      }
      DockerCliParser parser = new DockerCliParser();
      // The parser receives the folder holding the configured file as its context folder.
      if (myConfig.getFile() != null) {
        parser.setContextFolder(myConfig.getFile().getParentFile());
      }
      parser.parse(cmd, cliOptions);
    }

    @Override
    protected CreateContainerCmdConfig getContainerCmdConfig() {
      return myContainerCmdConfig;
    }

    @Override
    protected DockerAgentContainerConfigImpl getPriorityConfig() {
      return new DockerAgentContainerConfigImpl(myConfig);
    }

    @Override
    protected void setContainerId(String containerId) {
      DockerAgentDeploymentImpl.this.setContainerId(containerId);
    }

    @Nullable
    private String pullImageIfNeeded() throws ApiTaskException {
      // Dereferenced below without a null check, so IMAGE deployments need a non-null image tag.
      final String imageTagOrId = myConfig.getImageTag();
      Predicate<Image> filter = idStartsWith(imageTagOrId);
      DockerRepoTag tag;
      // A digest is matched only by ID prefix and, when absent locally, returned unchanged without
      // a pull; any other reference also matches by repo tag and can be pulled.
      if (imageTagOrId.startsWith(SHA256_PREFIX)) {
        tag = null;
      } else {
        tag = DockerRepoTag.fromString(imageTagOrId);
        filter = filter.or((Image img) -> tag.matchesOneOfRepoTags(img.getRepoTags()));
      }
      // Example: "sha256:ab12" matches a local image "sha256:ab12cd..." because both sides are
      // trimmed before the prefix test.
      Image localImage = findImageLocally(filter);
      if (localImage != null) {
        return localImage.getId();
      }
      if (tag == null) {
        return imageTagOrId;
      }

      myLoggingHandler.println(MessageFormat.format("Unable to find image ''{0}'' locally", tag.getFullyQualifiedReference()));

      // Registry endpoint built from the parsed tag, with no authentication.
      DockerAgentRepositoryConfig endpoint = new DockerAgentRepositoryConfig() {
        @Override
        public DockerAuthConfig getAuthConfig() {
          return null;
        }

        @NotNull
        @Override
        public String getQualifiedRepository() {
          return tag.getQualifiedRepository();
        }

        @Override
        public String getTag() {
          return tag.getTagNotNull();
        }
      };

      // Logs pull progress and keeps the failure message so it can be rethrown on the deploying
      // thread after await.
      class PullCallback implements DockerAgentProgressCallback {
        private volatile String myErrorMessage;

        @Override
        public void step(String status, long current, long total) {
          // Example: step("Downloading", 512, 2048) logs "Downloading 512/2048"; a total of 0 logs
          // the status alone.
          if (total != 0) {
            myLoggingHandler.println(status + ' ' + current + '/' + total);
          } else {
            myLoggingHandler.println(status);
          }
        }

        @Override
        public void succeeded(String message) {
          myLoggingHandler.println(message);
        }

        @Override
        public void failed(String message) {
          myErrorMessage = message;
          myLoggingHandler.println(message);
        }

        public void rethrowError() throws ApiTaskException {
          if (myErrorMessage != null) {
            throw new ApiTaskException(myErrorMessage);
          }
        }
      }
      PullCallback callback = new PullCallback();
      OngoingProcess process = getAgent().pullImage(endpoint, callback);
      // The error check comes only after await, once the pull has finished.
      process.await();
      callback.rethrowError();

      // Success is confirmed by listing images again with the same filter, not by the callback
      // alone.
      localImage = findImageLocally(filter);
      if (localImage == null) {
        throw new ApiTaskException("No such image " + tag.getFullyQualifiedReference());
      }
      return localImage.getId();
    }

    @Nullable
    private Image findImageLocally(Predicate<Image> filter) {
      // withShowAll includes intermediate images; findAny returns an arbitrary match when several
      // qualify.
      List<Image> images = getClient().listImagesCmd().withShowAll(true).exec();
      if (images == null || images.isEmpty()) {
        return null;
      }
      return images.stream().filter(filter).findAny().orElse(null);
    }
  }

  private static Predicate<Image> idStartsWith(@NotNull String idOrTag) {
    // Both sides lose the digest prefix, so "sha256:ab" and "ab" test the same prefix; images with
    // a null ID never match.
    return (Image img) -> img.getId() != null && trimShaPrefix(img.getId()).startsWith(trimShaPrefix(idOrTag));
  }

  private static String trimShaPrefix(@NotNull String imageId) {
    return imageId.startsWith(SHA256_PREFIX) ? imageId.substring(SHA256_PREFIX.length()) : imageId;
  }

  /**
   * Template for one deployment: deploy fixes the order of prepare, replace same-named container,
   * create, configure, then attach or log, then start, while subclasses supply the prepared
   * config.
   */
  private abstract class DeployTask {

    public void deploy()
      throws IOException, ApiTaskException {

      String containerName = doPrepareDeploy();
      // A build-only deployment stops once the image is ready.
      if (myConfig.isBuildImageOnly()) {
        return;
      }

      myLoggingHandler.println("Creating container...");

      CreateContainerCmd createContainerCmd = getClient().createContainerCmd(myImageId);
      if (containerName != null) {
        List<Container> containers = getClient().listContainersCmd().withShowAll(true).exec();
        for (Container container : containers) {
          String[] containerNames = container.getNames();
          // Docker reports names with a leading slash, so "web" matches "/web"; only the first
          // match is force-removed before its name is reused.
          if (containerNames != null && Arrays.asList(containerNames).contains("/" + containerName)) {
            getClient().removeContainerCmd(container.getId()).withForce(true).exec();
            break;
          }
        }
        createContainerCmd.withName(containerName);
      }

      CreateContainerCmdConfig cmdConfig = getContainerCmdConfig();
      // The priority config wins over the JSON/CLI config, with binds passed through prepareBinds.
      // Port exposure must follow this step because it reads the merged bindings.
      CreateContainerCmdValueTransfers.createMergeForDeploy(DockerAgentDeploymentImpl.this::prepareBinds)
                                      .mergeWithPriority(getPriorityConfig(), cmdConfig, createContainerCmd);
      setupContainerConfig(createContainerCmd);
      exposeAllBoundPorts(createContainerCmd);

      if (myLoggingHandler.isTtySupported()) {
        createContainerCmd.withTty(true);
      }

      CreateContainerResponse createContainerResponse = createContainerCmd.exec();
      final String containerId = createContainerResponse.getId();
      // The ID is stored before the create-only return, so later operations can reach the
      // container either way.
      setContainerId(containerId);

      String[] warnings = createContainerResponse.getWarnings();
      if (warnings != null) {
        for (String warning : warnings) {
          myLoggingHandler.println("Warning: " + warning);
        }
      }
      if (myConfig.isCreateContainerOnly()) {
        return;
      }
      myLoggingHandler.println("Container Id: " + containerId);

      if (containerName == null || containerName.isEmpty()) {
        // The name that inspect returns keeps Docker's leading slash.
        InspectContainerResponse inspectResponse = getClient().inspectContainerCmd(containerId).exec();
        if (inspectResponse != null && inspectResponse.getName() != null) {
          containerName = inspectResponse.getName();
        }
      }
      String containerMessageSuffix = safeQuote(containerName);
      myLoggingHandler.println("Container name: " + containerMessageSuffix);

      // Attaching or log streaming is set up before the start, so the container's first output is
      // captured.
      if (cmdConfig.isAttachStdin() && cmdConfig.isStdinOpen()) {
        myLoggingHandler.println("Attaching to container " + containerMessageSuffix + "...");
        doAttach(containerId, myLoggingHandler);
      }
      else {
        doShowLog(containerId, myLoggingHandler);
      }

      myLoggingHandler.println("Starting container " + containerMessageSuffix);
      StartContainerCmd startContainerCmd = getClient().startContainerCmd(containerId);
      startContainerCmd.exec();
    }

    protected abstract void setContainerId(String containerId);

    protected abstract String doPrepareDeploy()
      throws IOException, ApiTaskException;

    protected abstract CreateContainerCmdConfig getContainerCmdConfig();

    protected abstract DockerAgentContainerConfigImpl getPriorityConfig();

    private String safeQuote(@Nullable String text) {
      return text == null ? "" : "'" + text + "'";
    }

    private void exposeAllBoundPorts(CreateContainerCmd cmd) {
      // Example: exposed [80] with bindings for 80 and 443 becomes [80, 443]. Entries are keyed by
      // port number alone, so duplicates collapse to the last one, in first-seen order.
      ExposedPort[] allExposed = Optional.ofNullable(cmd.getExposedPorts()).orElseGet(() -> new ExposedPort[0]);
      Map<Integer, ExposedPort> exposedByPort =
        Stream.of(allExposed).collect(Collectors.toMap(ExposedPort::getPort, Function.identity(), (oldValue, newValue) -> newValue, LinkedHashMap::new));
      List<ExposedPort> notExposedWithBindings = Optional.ofNullable(cmd.getPortBindings())
          .map(Ports::getBindings)
          .orElse(Collections.emptyMap())
          .keySet()
          .stream()
          .filter(ep -> !exposedByPort.containsKey(ep.getPort()))
          .collect(Collectors.toList());
      // If every bound port is already exposed, the command is left untouched.
      if (notExposedWithBindings.isEmpty()) {
        return;
      }
      List<ExposedPort> fixedExposed = new ArrayList<>();
      fixedExposed.addAll(exposedByPort.values());
      fixedExposed.addAll(notExposedWithBindings);
      cmd.withExposedPorts(fixedExposed);
    }
  }

}
