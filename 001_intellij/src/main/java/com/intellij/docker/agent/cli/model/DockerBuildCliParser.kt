/*
 * Applies docker build command-line options to a docker-java BuildImageCmd. The base class parses
 * the options line and calls these factory methods to get one handler per option; each handler
 * writes its parsed values onto the command. Options that BuildImageCmd has no setter for get
 * handlers whose action throws UnsupportedOperationException. parse is the entry point and turns
 * parse failures into ApiTaskException.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.BuildImageCmd
import com.intellij.docker.agent.ApiTaskException
import org.apache.commons.cli.Option
import org.apache.commons.cli.ParseException

class DockerBuildCliParser : DockerBuildCliParserBase<BuildImageCmd>() {

  @Throws(ApiTaskException::class)
  fun parse(cmd: BuildImageCmd?, optionsLine: Array<String>?) {
    try {
      // The base parser does the parsing and calls the handlers built below.
      super.doParse(cmd, optionsLine, false)
    }
    catch (e: ParseException) {
      // Both failure kinds are rethrown as ApiTaskException with the original as the cause;
      // UnsupportedOperationException from the unsupported options is not caught here and passes
      // through unwrapped.
      throw ApiTaskException(e)
    }
    catch (e: IllegalOptionException) {
      throw ApiTaskException(e)
    }
  }

  override fun buildArgs(option: Option): LabelListHandler<BuildImageCmd> {
    return object : LabelListHandler<BuildImageCmd>(option) {
      /**
       * A null map means the option gave no pairs, so nothing is added.
       */
      override fun handleLabelsMap(parsedMap: MutableMap<String, String>?) {
        if (parsedMap == null) return
        for (e in parsedMap.entries) {
          val key = e.key
          val value = e.value
          // Each entry becomes a separate build arg, so KEY=VALUE pairs like A=1 and B=2 give two
          // withBuildArg calls.
          cmd.withBuildArg(key, value)
        }
      }
    }
  }

  override fun secrets(option: Option): ListHandler<BuildImageCmd> {
    // Secrets, progress and ssh have no BuildImageCmd setter, so using any of them aborts parsing
    // with this exception.
    return StringListHandler(option) { _, _ -> throw UnsupportedOperationException("'secret' argument does not supported in docker-java") }
  }

  override fun progress(option: Option): SingleValueHandler<BuildImageCmd> {
    return EachValueHandler(option) { _, _ -> throw UnsupportedOperationException("'progress' argument does not supported in docker-java") }
  }

  override fun ssh(option: Option): ListHandler<BuildImageCmd> {
    return StringListHandler(option) { _, _ -> throw UnsupportedOperationException("'ssh' argument does not supported in docker-java") }
  }

  override fun cacheFrom(option: Option): CommaSeparatedListHandler<BuildImageCmd> {
    // Converting to a set drops repeated images and does not keep their order; a null list passes
    // null to withCacheFrom.
    return CommaSeparatedListHandler(option) { cmd, strings -> cmd.withCacheFrom(strings?.toSet()) }
  }

  override fun cpuShares(option: Option): EachValueHandler<BuildImageCmd> {
    return EachValueHandler(option, BuildImageCmd::withCpushares)
  }

  override fun cpusetCpus(option: Option): SingleValueHandler<BuildImageCmd> {
    return EachValueHandler(option, BuildImageCmd::withCpusetcpus)
  }

  override fun forceRm(option: Option): BooleanOptionHandler<BuildImageCmd> {
    return BooleanOptionHandlerImpl(option, BuildImageCmd::withForcerm)
  }

  override fun label(option: Option): LabelListHandler<BuildImageCmd> {
    return LabelListHandlerImpl(option, BuildImageCmd::getLabels, BuildImageCmd::withLabels)
  }

  override fun memory(option: Option): MemoryOptionHandler<BuildImageCmd> {
    // Memory, memory-swap and shm-size all share MemoryOptionHandler and differ only in which
    // setter gets the value.
    return MemoryOptionHandler(option, BuildImageCmd::withMemory)
  }

  override fun memorySwap(option: Option): MemoryOptionHandler<BuildImageCmd> {
    return MemoryOptionHandler(option, BuildImageCmd::withMemswap)
  }

  override fun shmSize(option: Option): MemoryOptionHandler<BuildImageCmd> {
    return MemoryOptionHandler(option, BuildImageCmd::withShmsize)
  }

  override fun network(option: Option): SingleValueHandler<BuildImageCmd> {
    return EachValueHandler(option, BuildImageCmd::withNetworkMode)
  }

  override fun noCache(option: Option): BooleanOptionHandler<BuildImageCmd> {
    return BooleanOptionHandlerImpl(option, BuildImageCmd::withNoCache)
  }

  override fun pull(option: Option): BooleanOptionHandler<BuildImageCmd> {
    return BooleanOptionHandlerImpl(option, BuildImageCmd::withPull)
  }

  override fun quiet(option: Option): BooleanOptionHandler<BuildImageCmd> {
    return BooleanOptionHandlerImpl(option, BuildImageCmd::withQuiet)
  }

  override fun rm(option: Option): BooleanOptionHandler<BuildImageCmd> {
    return BooleanOptionHandlerImpl(option, BuildImageCmd::withRemove)
  }

  override fun target(option: Option): SingleValueHandler<BuildImageCmd> {
    return EachValueHandler(option, BuildImageCmd::withTarget)
  }

  override fun platform(option: Option): SingleValueHandler<BuildImageCmd> {
    return EachValueHandler(option, BuildImageCmd::withPlatform)
  }

}
