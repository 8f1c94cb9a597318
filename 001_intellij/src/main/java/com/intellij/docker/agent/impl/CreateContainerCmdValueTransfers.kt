/*
 * Merges container settings through a list of small transfers, each of which reads one setting
 * from a source and writes it into a target in place. A value transfer copies a setting only when
 * the source has it. A list transfer joins the source's entries into the target's by key. The host
 * configuration is merged by its own nested set of transfers, with bind and mount host paths
 * mapped on the way. createMerge builds two transfer lists: one for merging a container command
 * into another, and one for applying a run configuration's container settings to a command.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.PortBinding
import com.github.dockerjava.api.model.Volume
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.ValueTransfer

/**
 * Merges container configurations setting by setting: a single value set in the source replaces the target's, a list
 * keeps the target's entries and adds or replaces them with the source's.
 */
class CreateContainerCmdValueTransfers private constructor(
  private val cmdTransfers: List<ValueTransfer<CreateContainerCmd, CreateContainerCmd>>,
  private val legacyTransfers: List<ValueTransfer<DockerAgentContainerConfigImpl, CreateContainerCmd>>,
) {

  /**
   * [target] gets the settings of [base], then those of [priority] over them.
   */
  fun mergeWithPriority(priority: CreateContainerCmd, base: CreateContainerCmd, target: CreateContainerCmd) {
    // Base goes first so priority overwrites it. A setting that priority leaves null keeps base's
    // value, and one set by neither keeps the target's own. For example, base user "a" and
    // priority user null leave target user "a". Base env [A=1, B=2] and priority env [B=3, C=4]
    // give [A=1, B=3, C=4].
    cmdTransfers.forEach { it.transferFromTo(base, target) }
    cmdTransfers.forEach { it.transferFromTo(priority, target) }
  }

  /**
   * [target] gets the settings of [base], then those of the run configuration's container settings over them.
   */
  fun mergeWithPriority(priority: DockerAgentContainerConfigImpl, base: CreateContainerCmd, target: CreateContainerCmd) {
    // Same order as the other overload, but priority is read through legacyTransfers, which take
    // the run configuration's fields, including its env vars, labels, links and volume binds.
    cmdTransfers.forEach { it.transferFromTo(base, target) }
    legacyTransfers.forEach { it.transferFromTo(priority, target) }
  }

  /**
   * The host configuration, with the host paths of binds and mounts mapped for the engine.
   */
  class HostConfigValueTransfer(pathMapper: DockerAgentPathMapper) : ValueTransfer<HostConfig, HostConfig> {
    /**
     * Single settings are copied when set. Lists are merged with a key: map-like settings such as
     * sysctls, tmpfs and storage options by entry key, lxc conf by key, binds by container path,
     * mounts by target, links by alias and ulimits by name. Other lists use the element itself, so
     * equal entries collapse. Source binds and mounts are first written into a fresh HostConfig
     * through the path-mapping setter and then read back, which gives their host paths already
     * mapped.
     */
    private val transfers: List<ValueTransfer<HostConfig, HostConfig>> = listOf(
      value(GetMemoryReference, WithMemoryReference),
      value(GetMemoryReservationReference, WithMemoryReservationReference),
      value(GetMemorySwapReference, WithMemorySwapReference),
      value(GetKernelMemoryReference, WithKernelMemoryReference),
      value(GetMemorySwappiness, WithMemorySwappiness),
      value(GetCgroupReference, WithCgroupReference),
      value(CgroupParentGetter, CgroupParentWither),
      value(CgroupnsModeGetter, CgroupnsModeWither),
      value(GetLogConfigReference, WithLogConfigReference),
      value(GetNetworkModeReference, WithNetworkModeReference),
      value(HostConfigGetIpcMode, WithIpcModeReference),
      value(HostConfigGetCpuQuota, HostConfigWithCpuQuota),
      value(HostConfigGetCpuRealtimePeriod, HostConfigWithCpuRealtimePeriod),
      value(HostConfigGetCpuRealtimeRuntime, HostConfigWithCpuRealtimeRuntime),
      value(HostConfigGetCpuShares, HostConfigWithCpuShares),
      value(HostConfigGetCpusetCpus, HostConfigWithCpusetCpus),
      value(HostConfigGetCpusetMems, HostConfigWithCpusetMems),
      value(HostConfigGetDiskQuota, HostConfigWithDiskQuota),
      value(GetCpuPeriod, HostConfigWithCpuPeriod),
      value(GetCpuCount, WithCpuCount),
      value(CpuPercentGetter, CpuPercentWither),
      value(GetNanoCPUs, WithNanoCPUs),
      value(GetBlkioWeight, WithBlkioWeight),
      value(GetBlkioWeightDevice, HostConfigWithBlkioWeightDevice),
      value(BlkioDeviceReadBpsGetter, BlkioDeviceReadBpsSetter),
      value(BlkioDeviceReadIOpsGetter, BlkioDeviceReadIOpsSetter),
      value(BlkioDeviceWriteBpsGetter, BlkioDeviceWriteBpsSetter),
      value(BlkioDeviceWriteIOpsGetter, BlkioDeviceWriteIOpsSetter),
      value(GetIoMaximumBandwidth, WithIoMaximumBandwidth),
      value(GetIoMaximumIOps, WithIoMaximumIOps),
      value(GetAutoRemove, WithAutoRemove),
      value(GetInit, WithInit),
      value(GetPrivileged, WithPrivileged),
      value(GetPublishAllPorts, WithPublishAllPorts),
      value(GetReadonlyRootfs, WithReadonlyRootfs),
      value(GetRestartPolicy, WithRestartPolicy),
      value(OomKillDisableGetter, WithOomKillDisable),
      value(GetOomScoreAdj, WithOomScoreAdj),
      value(GetContainerIDFile, WithContainerIDFile),
      value(PidModeGetter, PidModeWither),
      value(PidsLimitGetter, PidsLimitSetter),
      value(RuntimeGetter, RuntimeSetter),
      value(ShmSizeGetter, ShmSizeSetter),
      value(UsernsModeGetter, UsernsModeSetter),
      value(UtSModeGetter, UtSModeSetter),
      value(VolumeDriverGetter, VolumeDriverWither),
      value(IsolationGetter, IsolationWither),
      value(ConsoleSizeGetter, ConsoleSizeSetter),
      list(GetSysctls.asEntries(), GetSysctls.asEntries(), { config, entries -> WithSysctls(config, entries.toMap()) }, { it.first }),
      list(GetTmpFs.asEntries(), GetTmpFs.asEntries(), { config, entries -> WithTmpFs(config, entries.toMap()) }, { it.first }),
      list(StorageOptGetter.asEntries(), StorageOptGetter.asEntries(), { config, entries -> StorageOptSetter(config, entries.toMap()) }, { it.first }),
      list(DeviceCgroupRulesGetter, DeviceCgroupRulesGetter, DeviceCgroupRulesSetter),
      list(DeviceRequestsGetter, DeviceRequestsGetter, DeviceRequestsSetter),
      list(DnsOptionsGetter, DnsOptionsGetter, DnsOptionsSetter),
      list(GroupAddGetter, GroupAddGetter, GroupAddSetter),
      list(SecurityOptsGetter, SecurityOptsGetter, SecurityOptsSetter),
      list(CapabilityListSource(HostConfigGetCapAdd), CapabilityListTarget(HostConfigGetCapAdd), CapabilityArraySetter(WithCapAddReference)),
      list(CapabilityListSource(CapDropGetter), CapabilityListTarget(CapDropGetter), CapDropArraySetter(WithCapDrop)),
      list(LxcConfListSource(LxcConfGetter), LxcConfListTarget(LxcConfGetter), LxcConfArraySetter(LxcConfSetter)) { it.key },
      list(VolumesFromListSource(VolumesFromGetter), VolumesFromListTarget(VolumesFromGetter), VolumesFromArraySetter(VolumesFromSetter)),
      // the source's host paths are mapped as they are taken; the target's were mapped when they came
      list(BindListSource { config: HostConfig -> BindsGetter(config)?.let { HostConfig().apply { BindsSetter(pathMapper)(this, it) }.binds } },
           BindListTarget(BindsGetter), BindArraySetter { config: HostConfig, binds -> config.withBinds(*binds) }) { it.volume.path },
      list({ config: HostConfig -> MountsGetter(config)?.let { HostConfig().apply { MountPathExpander(pathMapper)(this, it) }.mounts } },
           MountsGetter, { config, mounts -> config.withMounts(mounts) }) { it.target },
      list(arrayGetter(DevicesGetter), arrayGetter(DevicesGetter), { config, devices -> DevicesWither(config, devices.toTypedArray()) }),
      list(arrayGetter(DnsGetter), arrayGetter(DnsGetter), { config, dns -> DnsSetter(config, dns.toTypedArray()) }),
      list(arrayGetter(DnsSearchGetter), arrayGetter(DnsSearchGetter), { config, dns -> DnsSearchSetter(config, dns.toTypedArray()) }),
      list(arrayGetter(ExtraHostsGetter), arrayGetter(ExtraHostsGetter), { config, hosts -> ExtraHostsSetter(config, hosts.toTypedArray()) }),
      list(arrayGetter(LinksGetter), arrayGetter(LinksGetter), { config, links -> LinksSetter(config, links.toTypedArray()) }) { it.alias },
      list(arrayGetter(UlimitsGetter), arrayGetter(UlimitsGetter), { config, limits -> UlimitsSetter(config, limits.toTypedArray()) }) { it.name },
      list(arrayGetter(PortBindingsArrayGetter(this)), arrayGetter(PortBindingsArrayGetter(this)), PortBindingArraySetter(SetPortBindings)),
    )

    /**
     * Every transfer writes into target in place, in list order. A setting that source does not
     * have leaves target's value untouched.
     */
    override fun transferFromTo(source: HostConfig, target: HostConfig) {
      transfers.forEach { it.transferFromTo(source, target) }
    }

    /**
     * One binding per exposed port and host binding; a port published without a host binding gets an empty one.
     */
    fun getPortBindingsArray(config: HostConfig): Array<PortBinding>? =
      config.portBindings?.bindings?.flatMap { (exposedPort, bindings) ->
        bindings?.map { PortBinding(it, exposedPort) } ?: listOf(PortBinding(com.github.dockerjava.api.model.Ports.Binding.empty(), exposedPort))
      }?.toTypedArray()
  }

  /**
   * createMergeForDeploy turns a bind preparer into a path mapper. It wraps the path in a Bind to
   * container path "/", runs prepareBinds and keeps the single result's host path, so a preparer
   * that returns no bind or more than one throws. In the legacy list, command env strings are
   * split at the first '=', so "A=b=c" becomes name A with value "b=c" and "A" becomes name A with
   * an empty value.
   */
  companion object {
    /**
     * The transfers between container commands; bind and mount paths go through [pathMapper].
     */
    @JvmStatic
    fun createMerge(pathMapper: DockerAgentPathMapper): CreateContainerCmdValueTransfers = CreateContainerCmdValueTransfers(
      listOf(
        value(NullizedImage, WithImage),
        value(GetName, WithName),
        value(GetUser, WithUser),
        value(WorkingDirGetter, WithWorkingDir),
        value(HostNameGetter, HostNameSetter),
        value(DomainNameGetter, DomainNameSetter),
        value(MacAddressGetter, WithMacAddress),
        value(Ipv4AddressGetter, WithIpv4Address),
        value(Ipv6AddressGetter, WithIpv6Address),
        value(GetPlatform, WithPlatform),
        value(IsTty, WithTty),
        value(IsStdinOpen, WithStdinOpen),
        value(IsStdInOnce, WithStdInOnce),
        value(IsAttachStdin, WithAttachStdin),
        value(IsAttachStdout, WithAttachStdout),
        value(IsAttachStderr, WithAttachStderr),
        value(NetworkDisabledGetter, WithNetworkDisabled),
        value(StopSignalGetter, WithStopSignal),
        value(StopTimeoutGetter, WithStopTimeout),
        value(HealthcheckGetter, WithHealthcheck),
        value(GetArgsEscaped, WithArgsEscaped),
        value(GetCmd, CmdSetter),
        value(GetEntrypoint, EntrypointSetter),
        list(AliasesGetter, AliasesGetter, AliasesSetter),
        list(OnBuildGetter, OnBuildGetter, OnBuildSetter),
        list(arrayGetter(GetEnv), arrayGetter(GetEnv), { cmd, env -> WithEnv(cmd, env.toTypedArray()) }) { it.substringBefore('=') },
        list(arrayGetter(GetExposedPorts), arrayGetter(GetExposedPorts), { cmd, ports -> WithExposedPorts(cmd, ports.toTypedArray()) }),
        list(arrayGetter(GetVolumes), arrayGetter(GetVolumes), { cmd, volumes -> WithVolumes(cmd, volumes.toTypedArray()) }) { it.path },
        list(arrayGetter(GetPortSpecs), arrayGetter(GetPortSpecs), { cmd, specs -> WithPortSpecs(cmd, specs.toTypedArray()) }),
        CreateContainerCmdLabelsTransfer(),
        value(HostConfigGetter, HostConfigMerger(pathMapper)),
      ),
      listOf(
        value(ContainerNameGetter, ContainerNameSetter),
        value(UserGetter, UserSetter),
        value(LegacyWorkingDirGetter, WorkingDirSetter),
        value(CommandGetter, CmdSetter),
        value(EntrypointGetter, EntrypointSetter),
        value(StdinOnceGetter, StdinOnceSetter),
        list(arrayGetter(FromLegacyEnvVars), { cmd -> cmd.env?.map { com.intellij.docker.agent.settings.DockerEnvVarImpl(it.substringBefore('='), it.substringAfter('=', "")) } },
             { cmd, env -> FromLegacyWithEnv(cmd, env.toTypedArray()) }) { it.name },
        LabelsValueTransfer(),
        hostConfig(FromLegacyExtraHosts, FromLegacyWithExtraHosts),
        hostConfig(FromLegacyCmdLinks, FromLegacyWithLinks),
        value(FromLegacyNetworkDisabled, WithNetworkDisabled),
        hostConfig(FromLegacyNetworkMode, FromLegacyWithNetworkMode),
        value(FromLegacyPortBindings, FromLegacyWithPortBindings),
        value(FromLegacyExposedPorts, FromLegacyWithExposedPorts),
        hostConfig(FromLegacyPublishAllPorts, FromLegacyWithPublishAllPorts),
        value(FromLegacyVolumes, FromLegacyWithVolumes),
        hostConfig(FromLegacyVolumeBinds, VolumeBindsSetter(pathMapper)),
        hostConfig(FromLegacyVolumesFrom, FromLegacyWithVolumesFrom),
      ),
    )

    /**
     * The merge of a deployment, whose bind paths [prepareBinds] expands.
     */
    @JvmStatic
    fun createMergeForDeploy(prepareBinds: (Array<Bind>) -> Array<Bind>): CreateContainerCmdValueTransfers =
      createMerge { path -> prepareBinds(arrayOf(Bind(path, Volume("/")))).single().path }
  }
}

/**
 * Null from the getter means unset, and the target is left alone. The setter's return value is
 * discarded, so the setter must change target itself.
 */
private fun <S, T, V : Any> value(getter: (S) -> V?, setter: (T, V) -> Any?): ValueTransfer<S, T> = object : ValueTransfer<S, T> {
  override fun transferFromTo(source: S, target: T) {
    getter(source)?.let { setter(target, it) }
  }
}

/**
 * A value of the source that goes into the target's host configuration, made when missing.
 */
@Suppress("UNCHECKED_CAST")
private fun <V : Any> hostConfig(getter: (DockerAgentContainerConfigImpl) -> V?, setter: (HostConfig, V) -> Any?) =
  value<DockerAgentContainerConfigImpl, CreateContainerCmd, V>(getter, NotNullizingSetter(setter as (HostConfig, Any?) -> Any?))

/**
 * key decides which entries count as the same. It defaults to the element itself and may return
 * null, which LinkedHashMap accepts as a key.
 */
private fun <S, T, E> list(sourceGetter: (S) -> List<E>?, targetGetter: (T) -> List<E>?, setter: (T, List<E>) -> Any?,
                           key: (E) -> Any? = { it }): ValueTransfer<S, T> = object : ValueTransfer<S, T> {
  override fun transferFromTo(source: S, target: T) {
    // A null source list leaves the target as is. An empty one still calls the setter, which
    // rewrites the target's entries with duplicates collapsed.
    val added = sourceGetter(source) ?: return
    // LinkedHashMap keeps first-insertion order. A re-put key keeps its place, so a source entry
    // replaces the target's entry at the same position.
    val merged = LinkedHashMap<Any?, E>()
    // If the target has two entries with the same key, the later one wins; a null target list
    // starts the merge empty.
    targetGetter(target)?.forEach { merged[key(it)] = it }
    // Source entries with new keys are added after all of the target's entries. For example, env
    // keyed by name: target [A=1, B=2] merged with source [B=3, C=4] gives [A=1, B=3, C=4].
    added.forEach { merged[key(it)] = it }
    // The setter always receives a fresh list, even when nothing changed.
    setter(target, merged.values.toList())
  }
}

/**
 * A null array stays null, so a missing setting is kept apart from an empty one.
 */
private fun <S, E> arrayGetter(getter: (S) -> Array<E>?): (S) -> List<E>? = { getter(it)?.toList() }

/**
 * Turns a map into a list of pairs so it can be merged by the pair's first value; the setters
 * rebuild a map with toMap.
 */
private fun <S> ((S) -> Map<String, String>?).asEntries(): (S) -> List<Pair<String, String>>? = { this(it)?.toList() }
