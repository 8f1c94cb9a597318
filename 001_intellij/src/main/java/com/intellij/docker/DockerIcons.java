/*
 * Creates the Docker plugin's icons as public static constants when the class is initialized, each
 * through one of two private load overloads that call the shared IconManager instance. Both
 * overloads resolve resources through DockerIcons' own class loader and pass the integer key and
 * flags through unchanged. Most constants supply a second resource path next to the primary one.
 * DevContainers and Docker_toolwin give only a single path.
 */
package com.intellij.docker;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class DockerIcons {
  /**
   * Each constant is built in textual order during static initialization. The load helpers use no
   * static fields, so that order does not matter. The same second path can back several constants:
   * dockerCompose.svg serves both DockerCompose and DockerComposeFile, and docker.svg serves both
   * Docker and DockerFile_1.
   */
  public static final @NotNull Icon ContainersList_2         = load("icons/ContainersList_2.svg", "icons/expui/containersRunning.svg", -963382941, 0);
  public static final @NotNull Icon ContainersList_2_grey    = load("icons/ContainersList_2_grey.svg", "icons/expui/composeProjectStopped.svg", 52458299, 0);
  public static final @NotNull Icon ContainersList_3         = load("icons/ContainersList_3.svg", "icons/expui/containersList.svg", 495397659, 0);
  /**
   * Uses the single-path overload, so IconManager receives no alternate resource for this icon.
   */
  public static final @NotNull Icon DevContainers            = load("icons/devContainers.svg", 701660605, 0);
  public static final @NotNull Icon Docker                   = load("icons/Docker.svg", "icons/expui/docker.svg", -665150691, 0);
  public static final @NotNull Icon Docker_toolwin           = load("icons/Docker_toolwin.svg", 2059037700, 2);
  public static final @NotNull Icon DockerCompose            = load("icons/DockerCompose.svg", "icons/expui/dockerCompose.svg", -1126264079, 0);
  public static final @NotNull Icon DockerComposeFile        = load("icons/DockerComposeFile.svg", "icons/expui/dockerCompose.svg", -195484817, 0);
  public static final @NotNull Icon DockerComposeScaledService = load("icons/DockerComposeScaledService.svg", "icons/expui/dockerComposeScaledServiceUp.svg", 1186089398, 0);
  public static final @NotNull Icon DockerComposeScaledServiceStopped = load("icons/DockerComposeScaledServiceStopped.svg", "icons/expui/dockerComposeScaledServiceStopped.svg", 704495168, 0);
  public static final @NotNull Icon DockerComposeService     = load("icons/DockerComposeService.svg", "icons/expui/dockerComposeServiceUp.svg", -1459673320, 0);
  public static final @NotNull Icon DockerComposeServiceStopped = load("icons/DockerComposeServiceStopped.svg", "icons/expui/dockerComposeServiceStopped.svg", -261015203, 0);
  public static final @NotNull Icon DockerFile_1             = load("icons/DockerFile_1.svg", "icons/expui/docker.svg", 1134182624, 0);
  public static final @NotNull Icon DockerRegistry           = load("icons/dockerRegistry.svg", "icons/expui/dockerRegistry.svg", 1217283676, 2);
  public static final @NotNull Icon ImagesList_2             = load("icons/ImagesList_2.svg", "icons/expui/imagesList.svg", 1665536683, 0);
  public static final @NotNull Icon Network                  = load("icons/Network.svg", "icons/expui/network.svg", 2068211472, 0);
  public static final @NotNull Icon PullImage                = load("icons/PullImage.svg", "icons/expui/pullImage.svg", -2074853504, 2);
  public static final @NotNull Icon PushImage                = load("icons/PushImage.svg", "icons/expui/pushImage.svg", -1880481874, 2);
  public static final @NotNull Icon SingleImage              = load("icons/SingleImage.svg", "icons/expui/singleImage.svg", -1218710408, 0);
  public static final @NotNull Icon SingleRunningContainer   = load("icons/SingleRunningContainer.svg", "icons/expui/singleRunningContainer.svg", 740509690, 0);
  public static final @NotNull Icon SingleStoppedContainer   = load("icons/SingleStoppedContainer.svg", "icons/expui/singleStoppedContainer.svg", 2120245106, 0);
  public static final @NotNull Icon Volume                   = load("icons/Volume.svg", "icons/expui/volume.svg", -1578190717, 0);

  /**
   * Single-resource variant. It resolves the path with this class's loader so that the plugin's
   * own jar is searched, and it forwards the caller's key and flags as given.
   */
  private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, DockerIcons.class.getClassLoader(), cacheKey, flags);
  }

  /**
   * Two-resource variant: both paths are handed to IconManager together with the class loader. The
   * value named pathHashCode is forwarded in the key position without being checked against either
   * path.
   */
  private static @NotNull Icon load(@NotNull String path, @NotNull String expUIPath, int pathHashCode, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, expUIPath, DockerIcons.class.getClassLoader(), pathHashCode, flags);
  }
}
