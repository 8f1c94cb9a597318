package com.intellij.docker

/**
 * Which images `docker compose down` removes with the project: none, those without a custom tag (`--rmi local`) or all
 * (`--rmi all`).
 */
enum class DockerComposeRemoveImagesOnDown {
  /**
   * NONE passes no --rmi option and is the configuration's default.
   */
  NONE, LOCAL, ALL
}
