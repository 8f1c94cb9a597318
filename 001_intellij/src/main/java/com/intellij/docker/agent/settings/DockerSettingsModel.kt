package com.intellij.docker.agent.settings

interface DockerEnvVar {
  val name: String?
  val value: String?
}

data class DockerEnvVarImpl(override val name: String?, override val value: String?) : DockerEnvVar

/**
 * One port binding, as in `docker run -p [hostIp:][hostPort:]containerPort[/protocol]`.
 */
interface DockerPortBinding {
  val containerPort: Int
  val hostIp: String?
  val hostPort: Int?
  val protocol: String
}

class DockerPortBindingImpl : DockerPortBinding {
  /**
   * Stays 0 until set; fromString always fills it from the spec.
   */
  override var containerPort: Int = 0
  override var hostIp: String? = null
  override var hostPort: Int? = null
  override var protocol: String = "tcp"

  /**
   * Equality covers all four fields, and hashCode lists the same four, so equal bindings hash
   * alike.
   */
  override fun equals(other: Any?): Boolean =
    other is DockerPortBindingImpl && containerPort == other.containerPort && hostIp == other.hostIp && hostPort == other.hostPort &&
    protocol == other.protocol

  override fun hashCode(): Int = listOf(containerPort, hostIp, hostPort, protocol).hashCode()

  override fun toString(): String =
    listOfNotNull(hostIp, hostPort?.toString()).plus("$containerPort/$protocol").joinToString(":")

  companion object {
    /**
     * @throws IllegalArgumentException when [spec] is not a single port binding
     */
    @JvmStatic
    fun fromString(spec: String): DockerPortBindingImpl {
      val portSpec = DockerPortSpec.fromString(spec)
      require(portSpec.containerPorts.first == portSpec.containerPorts.last) { "Not a single port binding: $spec" }
      return DockerPortBindingImpl().apply {
        containerPort = portSpec.containerPorts.first
        hostIp = portSpec.hostIp
        hostPort = portSpec.hostPorts?.first
        protocol = portSpec.protocol
      }
    }
  }
}

/**
 * A `-p` value, with port ranges: `[hostIp:][hostPort[-end]:]containerPort[-end][/protocol]`.
 */
class DockerPortSpec(val hostIp: String?, val hostPorts: IntRange?, val containerPorts: IntRange, val protocol: String) {

  /**
   * One exposed port to one host binding per container port; a host range pairs up with the container range.
   */
  fun <P, B> toNativeMap(exposedPortFactory: (Int, String) -> P, bindingFactory: (String?, String?) -> B): Map<P, B> {
    // LinkedHashMap keeps the entries in ascending container port order.
    val result = LinkedHashMap<P, B>()
    containerPorts.forEachIndexed { index, port ->
      val hostPort = hostPorts?.let { if (it.first == it.last) it.first else it.first + index }
      result[exposedPortFactory(port, protocol)] = bindingFactory(hostIp, hostPort?.toString())
    }
    return result
  }

  companion object {
    /**
     * Groups: IP (bracketed IPv6, dotted or a name), host start and end, container start and end,
     * protocol. The lazy `??` tries no IP first, so in `8080:80` the 8080 is read as the host
     * port.
     */
    private val SPEC = Regex("""^(?:(\[[0-9a-fA-F:.]+]|[0-9.]+|[\w.-]*):)??(?:(\d*)(?:-(\d+))?:)?(\d+)(?:-(\d+))?(?:/(tcp|udp|sctp))?$""")

    @JvmStatic
    fun fromString(spec: String): DockerPortSpec {
      val match = SPEC.matchEntire(spec.trim()) ?: throw IllegalArgumentException("Invalid port specification: $spec")
      val (ip, hostStart, hostEnd, containerStart, containerEnd, protocol) = match.destructured
      // A number too large for Int makes toInt throw NumberFormatException, which is itself an
      // IllegalArgumentException.
      val containerPorts = containerStart.toInt()..(containerEnd.ifEmpty { containerStart }).toInt()
      // An empty host part, as in `:80`, leaves hostPorts null.
      val hostPorts = hostStart.takeIf { it.isNotEmpty() }?.let { it.toInt()..(hostEnd.ifEmpty { it }).toInt() }
      // Descending ranges such as `90-80` are empty and rejected.
      require(!containerPorts.isEmpty() && hostPorts?.isEmpty() != true) { "Invalid port range: $spec" }
      // A host range must be one port or match the container range in size: `8000-8001:80-81`
      // passes, `8000-8001:80-82` throws.
      require(hostPorts == null || hostPorts.count() == 1 || hostPorts.count() == containerPorts.count()) { "Port ranges differ in size: $spec" }
      // Brackets are stripped, so `[::1]:80:80` gives hostIp `::1`; a missing protocol becomes
      // tcp.
      return DockerPortSpec(ip.removePrefix("[").removeSuffix("]").ifEmpty { null }, hostPorts, containerPorts, protocol.ifEmpty { "tcp" })
    }
  }
}

/**
 * A folder of this machine bound into the container.
 */
data class DockerVolumeBinding(val containerPath: String, val hostPath: String?, val readOnly: Boolean = false)

/** What the engine's inspection of a container says, as its JSON. */
class DockerAgentContainerInspection(val json: String)

/** A volume binding, as the older run settings name it. */
typealias DockerVolumeBindingImpl = DockerVolumeBinding
