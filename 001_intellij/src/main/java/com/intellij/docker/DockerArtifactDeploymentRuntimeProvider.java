/*
 * Selects the project's plain artifacts whose root holds a file copied out as "Dockerfile" and
 * offers them, sorted, as deployment sources for the Docker cloud server type. getServerType ties
 * the provider to that type. getDeploymentSources filters the artifacts from ArtifactManager,
 * sorts them with the manager's comparator and hands them to JavaDeploymentSourceUtil to wrap as
 * sources.
 */
package com.intellij.docker;

import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.impl.artifacts.PlainArtifactType;
import com.intellij.packaging.impl.elements.FileCopyPackagingElement;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.configuration.deployment.JavaDeploymentSourceUtil;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.CloudDeploymentRuntime;
import com.intellij.remoteServer.util.CloudDeploymentRuntimeProvider;
import com.intellij.remoteServer.util.CloudMultiSourceServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * offers plain artifacts that contain a Dockerfile as deployment sources
 */
public class DockerArtifactDeploymentRuntimeProvider implements CloudDeploymentRuntimeProvider {

  @Override
  public ServerType<?> getServerType() {
    return DockerCloudType.getInstance();
  }

  @Override
  public Collection<DeploymentSource> getDeploymentSources(Project project) {
    List<Artifact> dockerArtifacts = ContainerUtil.filter(
      ArtifactManager.getInstance(project).getArtifacts(),
      (artifact -> {
        // Only plain artifacts qualify, so other artifact types are rejected before their layout
        // is looked at.
        if (!artifact.getArtifactType().equals(PlainArtifactType.getInstance())) {
          return false;
        }

        // Only direct children of the root element are scanned, so a Dockerfile nested inside a
        // directory element does not count; the first match ends the scan.
        for (PackagingElement<?> element : artifact.getRootElement().getChildren()) {
          if (element instanceof FileCopyPackagingElement) {
            FileCopyPackagingElement fileElement = (FileCopyPackagingElement)element;

            // The test is on the output name, not the source file, and directory elements are
            // skipped, so any file copied under the exact, case-sensitive name "Dockerfile"
            // qualifies.
            if (!fileElement.isDirectory() && "Dockerfile".equals(fileElement.getOutputFileName())) {
              return true;
            }
          }
        }

        return false;
      })
    );
    // Sorting the filtered list in place fixes the order in which the sources are created and
    // returned.
    Collections.sort(dockerArtifacts, ArtifactManager.ARTIFACT_COMPARATOR);

    return JavaDeploymentSourceUtil.getInstance().createArtifactDeploymentSources(project, dockerArtifacts);
  }

  @Override
  public CloudDeploymentRuntime createDeploymentRuntime(DeploymentSource source,
                                                        CloudMultiSourceServerRuntimeInstance serverRuntime,
                                                        DeploymentTask<? extends CloudDeploymentNameConfiguration> deploymentTask,
                                                        DeploymentLogManager logManager) throws ServerRuntimeException {
    throw new UnsupportedOperationException();
  }
}
