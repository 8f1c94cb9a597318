/*
 * Adds a settings editor titled "Java Remote Debug" to deploy-to-server run configurations for
 * Docker. It applies only when debugging is supported, the configuration's source is a Dockerfile
 * source and the project has a Java module. isApplicableFor gates the extension and createEditor
 * supplies the editor. isEnabledFor and patchCommandLine accept every applicable configuration and
 * leave the launched command unchanged.
 */
package com.intellij.docker.deployment.ui;

import com.intellij.docker.DockerCloudType;
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfigurationExtension;

import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DockerRemoteDebugRunConfigurationExtension extends DeployToServerRunConfigurationExtension {

  /**
   * This is the first check in isApplicableFor. While it is false, the && chain stops there and
   * none of the other checks run, so the extension applies to no configuration.
   */
  private static final Boolean IS_IDEA_173089_FIXED = false;

  @Nullable
  @Override
  protected String getEditorTitle() {
    return "Java Remote Debug";
  }

  @Override
  protected boolean isApplicableFor(@NotNull DeployToServerRunConfiguration configuration) {
    // The cheap identity checks come before hasJavaModule, which walks every module of the
    // project.
    return IS_IDEA_173089_FIXED &&
           DockerCloudType.getInstance().isDebugSupported() &&
           configuration.getServerType() == DockerCloudType.getInstance() &&
           isSupportedDeploymentSource(configuration) &&
           hasJavaModule(configuration.getProject());
  }

  private static boolean isSupportedDeploymentSource(@NotNull DeployToServerRunConfiguration configuration) {
    // A null deployment source maps to a null type, which fails the identity check below, so a
    // configuration without a source yields false rather than throwing.
    DeploymentSourceType type = Optional.ofNullable(configuration.getDeploymentSource())
      .map(DeploymentSource::getType)
      .orElse(null);

    return type == DockerFileDeploymentSourceType.getInstance();
  }

  private static boolean hasJavaModule(@NotNull Project project) {
    // True as soon as one module is of the Java module type; a project with no modules yields
    // false.
    return Arrays.stream(ModuleManager.getInstance(project).getModules())
      .anyMatch(m -> ModuleType.is(m, JavaModuleType.getModuleType()));
  }

  @Override
  protected boolean isEnabledFor(@NotNull DeployToServerRunConfiguration applicableConfiguration, @Nullable RunnerSettings runnerSettings) {
    return true;
  }

  @NotNull
  @Override
  protected SettingsEditor<DeployToServerRunConfiguration> createEditor(@NotNull DeployToServerRunConfiguration configuration) {
    return new DockerRemoteDebugExtensionEditor();
  }

  @Override
  protected void patchCommandLine(
    @NotNull DeployToServerRunConfiguration configuration,
    @Nullable RunnerSettings runnerSettings,
    @NotNull GeneralCommandLine cmdLine,
    @NotNull String runnerId
  ) throws ExecutionException {
    // the command line is left unchanged
  }
}
