/*
 * Turns the options of `docker run` into settings on a docker-java CreateContainerCmd. Every
 * override wraps the Option it is given in a handler, and that handler's setter writes parsed
 * values onto the command or onto its HostConfig. Handlers that touch the host configuration reach
 * it through findOrCreateHostConfig, so all of them share one HostConfig, created the first time
 * it is needed. Env values from -e and --env-file are appended to what the command already holds,
 * so several such options add up. parse runs the inherited doParse and reports every parse or
 * value error as an ApiTaskException.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Capability
import com.github.dockerjava.api.model.Device
import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.InternetProtocol
import com.github.dockerjava.api.model.LogConfig
import com.github.dockerjava.api.model.LxcConf
import com.github.dockerjava.api.model.VolumesFrom
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.settings.DockerPortSpec
import java.io.File
import org.apache.commons.cli.Option
import org.apache.commons.cli.ParseException

/**
 * Maps `docker run` command-line options onto a docker-java CreateContainerCmd.
 */
class DockerRunCliParser : DockerRunCliParserBase<CreateContainerCmd>() {

  /**
   * Both commons-cli parse failures and values a handler rejects are rethrown as ApiTaskException,
   * with the original exception kept as the cause. Callers therefore only need to handle that one
   * type.
   */
  @Throws(ApiTaskException::class)
  fun parse(cmd: CreateContainerCmd, optionsLine: Array<String>) {
    try {
      doParse(cmd, optionsLine, false)
    }
    catch (e: ParseException) {
      throw ApiTaskException(e)
    }
    catch (e: IllegalOptionException) {
      throw ApiTaskException(e)
    }
  }

  override fun hostname(option: Option) = EachValueHandler<CreateContainerCmd>(option) { cmd, value -> cmd.withHostName(value) }
  override fun user(option: Option) = EachValueHandler(option, UserHandler)
  override fun memory(option: Option) = MemoryOptionHandler(option, DockerRunCliParserMemorySetter)
  override fun memorySwap(option: Option) = MemoryOptionHandler(option, DockerRunCliParserMemorySwapSetter)
  /**
   * The handler gives an integer, which is widened with toLong() because this setter takes a Long.
   * The same applies to --cpu-period and --cpu-quota below.
   */
  override fun memorySwappiness(option: Option) =
    IntegerOptionHandler<CreateContainerCmd>(option) { cmd, value -> DockerRunCliParserMemorySwappinessSetter(cmd, value.toLong()) }
  override fun memoryReservation(option: Option) = MemoryOptionHandler(option, DockerRunCliParserMemoryReservationSetter)
  /**
   * Kernel memory goes straight onto the host configuration, which findOrCreateHostConfig attaches
   * to the command first if it has none.
   */
  override fun kernelMemory(option: Option) =
    MemoryOptionHandler<CreateContainerCmd>(option) { cmd, value -> findOrCreateHostConfig(cmd).withKernelMemory(value) }
  override fun shmSize(option: Option) = MemoryOptionHandler(option, ShmSizeHandler)
  override fun cpusetCpus(option: Option) = EachValueHandler(option, CpusetCpusSetter)
  override fun cpuShares(option: Option) = IntegerOptionHandler(option, CpuSharesSetter)
  override fun cpuPeriod(option: Option) = IntegerOptionHandler<CreateContainerCmd>(option) { cmd, value -> CpuPeriodSetter(cmd, value.toLong()) }
  override fun cpuQuota(option: Option) = IntegerOptionHandler<CreateContainerCmd>(option) { cmd, value -> CpuQuotaSetter(cmd, value.toLong()) }
  override fun cpusetMems(option: Option) = EachValueHandler(option, CpusetMemsSetter)
  override fun cpus(option: Option) = DoubleOptionHandler(option, CpusSetter)
  override fun blkioWeight(option: Option) = IntegerOptionHandler(option, BlkioWeightSetter)
  override fun oomKillDisable(option: Option) = BooleanOptionHandlerImpl(option, DockerRunCliParserOomKillDisableSetter)
  override fun attach(option: Option) = AttachOptionHandler(option, AttachStdinSetter, AttachStdoutSetter, AttachStderrSetter)
  // `docker run -d` only tells the CLI not to wait for the container; the command has nothing to set.
  override fun detach(option: Option) = BooleanOptionHandlerImpl<CreateContainerCmd>(option) { _, _ -> }
  override fun tty(option: Option) = BooleanOptionHandlerImpl(option, TtyHandler)
  override fun interactive(option: Option) = BooleanOptionHandlerImpl<CreateContainerCmd>(option) { cmd, value -> cmd.withStdinOpen(value) }

  /**
   * New values go after the ones already on the command, so earlier -e or --env-file entries are
   * kept. For example, env [A=1] followed by `-e B=2` gives [A=1, B=2]. A null env counts as
   * empty.
   */
  override fun env(option: Option) = StringListHandler<CreateContainerCmd>(option) { cmd, values ->
    ContainerWithEnv()(cmd, EnvArrayToList(cmd.env)(cmd.env).orEmpty() + values)
  }

  override fun envFile(option: Option) = object : EnvFileListHandler(option) {
    override fun handleEnvFile(name: String, envFile: File) {
      // Lines are trimmed, and blank lines or lines starting with # are skipped. The remaining
      // entries keep file order and are appended after whatever env the command already has, so
      // later files add to earlier ones.
      val entries = envFile.readLines()
        .map { it.trim() }
        .filter { it.isNotEmpty() && !it.startsWith("#") }
        // A name without a value takes the value of this machine's environment, and is left out without one.
        .mapNotNull { if (it.contains('=')) it else System.getenv(it)?.let { value -> "$it=$value" } }
      ContainerWithEnv()(cmd, ContainerEnvToList()(cmd).orEmpty() + entries)
    }
  }

  override fun entrypoint(option: Option) = EachValueHandler<CreateContainerCmd>(option) { cmd, value -> cmd.withEntrypoint(value) }
  override fun workingDir(option: Option) = EachValueHandler(option, WorkingDirHandler)
  override fun expose(option: Option) = ExposeHandler(option)
  override fun addHost(option: Option) = StringListHandler(option, AddHostSetter)
  override fun volume(option: Option) = VolumeHandler(option)
  /**
   * The shared LinkOptionHandler splits each value into source and target. This lambda then writes
   * the whole list of links onto the host configuration in one call.
   */
  override fun link(option: Option): LinkOptionHandler<CreateContainerCmd, *> =
    DockerRunCliParserLinkHandler(option) { cmd, links -> findOrCreateHostConfig(cmd).withLinks(links) }

  override fun lxcConf(option: Option) =
    MappedListHandler(option, LxcConf::class.java, { value: String ->
      val keyAndValue = value.split("=", limit = 2)
      if (keyAndValue.size != 2) throw IllegalOptionException(option, value)
      LxcConf(keyAndValue[0], keyAndValue[1])
    }, DockerRunCliParserLxcConfSetter)

  override fun logDriver(option: Option): SingleValueHandler<CreateContainerCmd> = DockerRunCliParserLogDriverHandler(option)
  override fun logOpt(option: Option): ListHandler<CreateContainerCmd> = DockerRunCliParserLogOptHandler(option)
  override fun macAddress(option: Option) = EachValueHandler(option, DockerRunCliParserMacAddressSetter)
  /**
   * PortBindingOptionHandler first checks every value with DockerPortBindingImpl. Only then does
   * DockerPortSpec.fromString map each value for PublishPortsHandler.
   */
  override fun publish(option: Option) =
    PortBindingOptionHandler(option, DockerPortSpec::class.java, { value: String -> DockerPortSpec.fromString(value) }, PublishPortsHandler)
  override fun publishAll(option: Option) = BooleanOptionHandlerImpl(option, PublishAllHandler)
  override fun privileged(option: Option) = BooleanOptionHandlerImpl(option, DockerRunCliParserPrivilegedSetter)
  /**
   * All --dns values are passed to withDns in a single call, as one array. --dns-search works the
   * same way.
   */
  override fun dns(option: Option) = StringListHandler<CreateContainerCmd>(option) { cmd, values -> findOrCreateHostConfig(cmd).withDns(*values) }
  override fun dnsSearch(option: Option) =
    StringListHandler<CreateContainerCmd>(option) { cmd, values -> findOrCreateHostConfig(cmd).withDnsSearch(*values) }
  override fun volumesFrom(option: Option) =
    MappedListHandler(option, VolumesFrom::class.java, { value: String -> VolumesFrom.parse(value) }, VolumesFromHandler)
  override fun cidfile(option: Option) = EachValueHandler(option, CidfileSetter)
  override fun capAdd(option: Option) = MappedListHandler(option, Capability::class.java, CapAddParser, CapAddSetter)
  override fun capDrop(option: Option) = MappedListHandler(option, Capability::class.java, CapDropParser, CapDropSetter)
  override fun restart(option: Option) = EachValueHandler(option, RestartHandler)
  override fun network(option: Option): SingleValueHandler<CreateContainerCmd> = DockerRunCliParserNetworkHandler(option)
  override fun networkAlias(option: Option) = StringListHandler(option, DockerRunCliParserNetworkAliasSetter)
  /**
   * Each value is parsed by Device.parse, and all resulting devices are set on the host
   * configuration at once.
   */
  override fun device(option: Option) =
    MappedListHandler<CreateContainerCmd, Device>(option, Device::class.java, { value: String -> Device.parse(value) }) { cmd, devices ->
      findOrCreateHostConfig(cmd).withDevices(*devices)
    }
  override fun ip(option: Option) = EachValueHandler<CreateContainerCmd>(option) { cmd, value -> cmd.withIpv4Address(value) }
  override fun ip6(option: Option) = EachValueHandler<CreateContainerCmd>(option) { cmd, value -> cmd.withIpv6Address(value) }
  override fun label(option: Option) = LabelListHandlerImpl(option, DockerRunCliParserLabelGetter, DockerRunCliParserLabelSetter)
  override fun securityOpt(option: Option) = StringListHandler(option, SecurityOptHandler)
  override fun name(option: Option) = EachValueHandler(option, DockerRunCliParserNameSetter)
  override fun platform(option: Option) = EachValueHandler(option, DockerRunCliParserPlatformSetter)
  override fun ulimit(option: Option) = UlimitHandler(option)
  override fun sysctl(option: Option) = EachValueHandler(option, SysctlHandler(option))
  override fun runtime(option: Option) = EachValueHandler(option, RuntimeHandler)
  override fun cgroupParent(option: Option) = EachValueHandler(option, CgroupParentSetter)

  /**
   * `--expose port[-end][/protocol]`: the ports are added to the ones the command already exposes.
   */
  class ExposeHandler(option: Option) : ListHandler<CreateContainerCmd>(option) {
    // Starting from a LinkedHashSet of the ports already exposed keeps their order and drops
    // repeats. Exposing a port a second time therefore adds nothing.
    override fun handleValueList(values: Array<String>) {
      val exposed = LinkedHashSet(cmd.exposedPorts.orEmpty().toList())
      for (value in values) {
        val spec = try {
          DockerPortSpec.fromString(value)
        }
        catch (_: IllegalArgumentException) {
          // A value DockerPortSpec cannot parse becomes an IllegalOptionException naming this
          // option and the raw value.
          throw IllegalOptionException(option, value)
        }
        // --expose only declares container ports. A value with a host part, such as "8080:80", or
        // with a host IP is rejected.
        if (spec.hostPorts != null || spec.hostIp != null) throw IllegalOptionException(option, value)
        // Every container port in the spec is added with the spec's protocol.
        spec.containerPorts.forEach { exposed.add(newExposedPort(it, spec.protocol)) }
      }
      // The combined set is written back once, after all values are checked. A rejected value
      // therefore leaves the command's exposed ports unchanged.
      cmd.withExposedPorts(exposed.toList())
    }

    companion object {
      /**
       * The protocol text is converted by InternetProtocol.parse before the ExposedPort is built.
       */
      val newExposedPort: (Int, String) -> ExposedPort = { port, protocol -> ExposedPort(port, InternetProtocol.parse(protocol)) }
    }
  }

  companion object {
    /**
     * Returns the command's HostConfig, or creates one and attaches it to the command first.
     * Repeated calls return the same object, so settings from different options all end up on it.
     */
    @JvmStatic
    fun findOrCreateHostConfig(cmd: CreateContainerCmd): HostConfig =
      cmd.hostConfig ?: HostConfig().also { cmd.withHostConfig(it) }

    @JvmStatic
    fun getOrCreateLogConfig(cmd: CreateContainerCmd): LogConfig {
      val hostConfig = findOrCreateHostConfig(cmd)
      // docker-java gives a new, detached LogConfig while none is set, so the one handed out is set on the host configuration.
      return hostConfig.logConfig.also { hostConfig.withLogConfig(it) }
    }
  }
}
