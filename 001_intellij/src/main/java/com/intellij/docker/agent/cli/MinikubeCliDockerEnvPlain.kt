package com.intellij.docker.agent.cli

import com.intellij.docker.agent.DockerConnectionInfo

internal suspend fun MinikubeCli.dockerEnvPlain(): DockerConnectionInfo {
  // With no shell flag the output uses export lines with quoted values and "#" comment lines, as
  // in the sample below; the same transform parses both forms.
  return run("docker-env", transform = ::dockerEnvTransform)
}


//minikube docker-env
//export DOCKER_TLS_VERIFY="1"
//export DOCKER_HOST="tcp://172.17.0.2:2376"
//export DOCKER_CERT_PATH="/home/user/.minikube/certs"
//export MINIKUBE_ACTIVE_DOCKERD="minikube"
//# To point your shell to minikube's docker-daemon, run:
//# eval $(minikube -p minikube docker-env)
