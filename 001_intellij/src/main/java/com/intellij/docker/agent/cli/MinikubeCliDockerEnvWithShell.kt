package com.intellij.docker.agent.cli

import com.intellij.docker.agent.DockerConnectionInfo

internal suspend fun MinikubeCli.dockerEnvWithShell(): DockerConnectionInfo {
  return run("docker-env", "--shell", "cmd", transform = ::dockerEnvTransform)
}


//minikube docker-env --shell cmd -p minikube
//set DOCKER_TLS_VERIFY=1
//set DOCKER_HOST=tcp://192.168.64.30:2376
//set DOCKER_CERT_PATH=C:\Users\USER\.minikube\certs
//set MINIKUBE_ACTIVE_DOCKERD=minikube
