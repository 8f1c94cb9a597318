package com.intellij.docker.agent.progress

/**
 * An item of the engine's progress stream of a pull or push.
 */
class DockerResponseItem(val status: String?, val id: String?, val aux: AuxDetail?) {
  /** What the engine reports of the image at the end: its tag, digest and size. */
  data class AuxDetail(val tag: String?, val digest: String?, val size: Long?)
}
