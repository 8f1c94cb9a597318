package com.intellij.docker.runtimes;

import org.jetbrains.annotations.NotNull;

/**
 * A runtime over an object of the agent: its handle of the container, image, network or volume. Java, as the first
 * commit overrides {@code getAgentApplication()} and reads {@code agentApplication}.
 */
public interface DockerAgentApplicationOwner<A> {
  /**
   * Marked not null, so Kotlin implementers and callers see a non-null A.
   */
  @NotNull A getAgentApplication();
}
