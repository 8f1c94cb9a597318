/*
 * Declares the `docker build` options this parser accepts. Each is an Option made through
 * builder13 with a long name, plus a short one for -c, -m and -q, and is paired with a handler
 * from the matching abstract factory. Handlers come back in declaration order. A factory that
 * returns null leaves its option out of the list.
 */
package com.intellij.docker.agent.cli.model;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.cli.Option;

/**
 * The options of `docker build`; a subclass says how each one goes into its command.
 */
public abstract class DockerBuildCliParserBase<CMD> extends CliParserBase<CMD> {
  @Override
  public List<OptionHandler<CMD>> createAllHandlers() {
    LinkedList<OptionHandler<CMD>> result = new LinkedList<>();
    result.add(buildArgs(builder13().longOpt("build-arg").hasArg().build()));
    result.add(secrets(builder13().longOpt("secret").hasArg().build()));
    result.add(progress(builder13().longOpt("progress").hasArg().build()));
    result.add(ssh(builder13().longOpt("ssh").hasArg().build()));
    result.add(cacheFrom(builder13().longOpt("cache-from").hasArg().build()));
    result.add(cpuShares(builder13("c").longOpt("cpu-shares").hasArg().build()));
    result.add(cpusetCpus(builder13().longOpt("cpuset-cpus").hasArg().build()));
    // force-rm, no-cache, pull, quiet and rm are registered with optionalArg(true) instead of
    // hasArg(), unlike the value options around them.
    result.add(forceRm(builder13().longOpt("force-rm").optionalArg(true).build()));
    result.add(label(builder13().longOpt("label").hasArg().build()));
    result.add(memory(builder13("m").longOpt("memory").hasArg().build()));
    result.add(memorySwap(builder13().longOpt("memory-swap").hasArg().build()));
    result.add(shmSize(builder13().longOpt("shm-size").hasArg().build()));
    result.add(network(builder13().longOpt("network").hasArg().build()));
    result.add(noCache(builder13().longOpt("no-cache").optionalArg(true).build()));
    result.add(pull(builder13().longOpt("pull").optionalArg(true).build()));
    result.add(quiet(builder13("q").longOpt("quiet").optionalArg(true).build()));
    result.add(rm(builder13().longOpt("rm").optionalArg(true).build()));
    result.add(target(builder13().longOpt("target").hasArg().build()));
    result.add(platform(builder13().longOpt("platform").hasArg().build()));
    // Filtering out nulls lets a subclass drop any option by returning null from its factory. For
    // example, a subclass whose platform returns null gets 18 handlers instead of the 19 listed.
    return result.stream().filter(Objects::nonNull).collect(Collectors.toList());
  }
  /**
   * Each factory gets the fully built Option and is called once per createAllHandlers call, in the
   * order listed above.
   */
  protected abstract LabelListHandler<CMD> buildArgs(Option option);
  protected abstract ListHandler<CMD> secrets(Option option);
  protected abstract SingleValueHandler<CMD> progress(Option option);
  protected abstract ListHandler<CMD> ssh(Option option);
  protected abstract ListHandler<CMD> cacheFrom(Option option);
  protected abstract SingleValueHandler<CMD> cpuShares(Option option);
  protected abstract SingleValueHandler<CMD> cpusetCpus(Option option);
  protected abstract BooleanOptionHandler<CMD> forceRm(Option option);
  protected abstract LabelListHandler<CMD> label(Option option);
  protected abstract MemoryOptionHandler<CMD> memory(Option option);
  protected abstract MemoryOptionHandler<CMD> memorySwap(Option option);
  protected abstract MemoryOptionHandler<CMD> shmSize(Option option);
  protected abstract SingleValueHandler<CMD> network(Option option);
  protected abstract BooleanOptionHandler<CMD> noCache(Option option);
  protected abstract BooleanOptionHandler<CMD> pull(Option option);
  protected abstract BooleanOptionHandler<CMD> quiet(Option option);
  protected abstract BooleanOptionHandler<CMD> rm(Option option);
  protected abstract SingleValueHandler<CMD> target(Option option);
  protected abstract SingleValueHandler<CMD> platform(Option option);
}
