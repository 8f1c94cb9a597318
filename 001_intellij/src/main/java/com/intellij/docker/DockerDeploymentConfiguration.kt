package com.intellij.docker

/**
 * The settings of a Docker run configuration: what it deploys to a Docker connection.
 */
class DockerDeploymentConfiguration
