/*
 * Defines every `docker run` option as a commons-cli Option and asks the subclass for a handler
 * for each. Null handlers are dropped. The nested handlers hold parsing shared by all subclasses:
 * attach stream names, checking port bindings, finding env files, splitting links and reading
 * ulimits. Each handler applies its result to the command from getCmd, either through the setters
 * passed to its constructor or through an abstract hook.
 */
package com.intellij.docker.agent.cli.model;

import com.intellij.docker.agent.settings.DockerPortBindingImpl;
import com.intellij.docker.agent.util.DockerUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

@SuppressWarnings("WeakerAccess")
public abstract class DockerRunCliParserBase<CMD> extends CliParserBase<CMD> {
  /**
   * Handlers are returned in declaration order, and a factory that returns null leaves its option
   * out. There are 56 entries, and network is called for both `--network` and `--net`, so the two
   * names get separate handlers of the same kind.
   */
  @Override
  public List<OptionHandler<CMD>> createAllHandlers() {
    LinkedList<OptionHandler<CMD>> result = new LinkedList<>();
    result.add(hostname(builder13("h").longOpt("hostname").hasArg().build()));
    result.add(user(builder13("u").longOpt("user").hasArg().build()));
    result.add(memory(builder13("m").longOpt("memory").hasArg().build()));
    result.add(memoryReservation(builder13().longOpt("memory-reservation").hasArg().build()));
    result.add(kernelMemory(builder13().longOpt("kernel-memory").hasArg().build()));
    result.add(shmSize(builder13().longOpt("shm-size").hasArg().build()));
    result.add(memorySwap(builder13().longOpt("memory-swap").hasArg().build()));
    result.add(memorySwappiness(builder13().longOpt("memory-swappiness").hasArg().build()));
    result.add(cpusetCpus(builder13().longOpt("cpuset-cpus").hasArg().build()));
    result.add(cpuShares(builder13("c").longOpt("cpu-shares").hasArg().build()));
    result.add(cpuPeriod(builder13().longOpt("cpu-period").hasArg().build()));
    result.add(cpuQuota(builder13().longOpt("cpu-quota").hasArg().build()));
    result.add(cpusetMems(builder13().longOpt("cpuset-mems").hasArg().build()));
    result.add(cpus(builder13().longOpt("cpus").hasArg().build()));
    result.add(blkioWeight(builder13().longOpt("blkio-weight").hasArg().build()));
    // oom-kill-disable and privileged are built with both hasArg() and optionalArg(true). The
    // other flags, such as detach or tty, use optionalArg(true) alone.
    result.add(oomKillDisable(builder13().longOpt("oom-kill-disable").hasArg().optionalArg(true).build()));
    result.add(attach(builder13("a").longOpt("attach").hasArg().build()));
    result.add(detach(builder13("d").longOpt("detach").optionalArg(true).build()));
    result.add(tty(builder13("t").longOpt("tty").optionalArg(true).build()));
    result.add(interactive(builder13("i").longOpt("interactive").optionalArg(true).build()));
    result.add(env(builder13("e").longOpt("env").hasArg().build()));
    result.add(envFile(builder13().longOpt("env-file").hasArg().build()));
    result.add(entrypoint(builder13().longOpt("entrypoint").hasArg().build()));
    result.add(workingDir(builder13("w").longOpt("workdir").hasArg().build()));
    result.add(expose(builder13().longOpt("expose").hasArg().build()));
    result.add(addHost(builder13().longOpt("add-host").hasArg().build()));
    result.add(volume(builder13("v").longOpt("volume").hasArg().build()));
    result.add(link(builder13().longOpt("link").hasArg().build()));
    result.add(lxcConf(builder13().longOpt("lxc-conf").hasArg().build()));
    result.add(logDriver(builder13().longOpt("log-driver").hasArg().build()));
    result.add(logOpt(builder13().longOpt("log-opt").hasArg().build()));
    result.add(macAddress(builder13().longOpt("mac-address").hasArg().build()));
    result.add(publish(builder13("p").longOpt("publish").hasArg().build()));
    result.add(publishAll(builder13("P").longOpt("publish-all").optionalArg(true).build()));
    result.add(privileged(builder13().longOpt("privileged").hasArg().optionalArg(true).build()));
    result.add(dns(builder13().longOpt("dns").hasArg().build()));
    result.add(dnsSearch(builder13().longOpt("dns-search").hasArg().build()));
    result.add(volumesFrom(builder13().longOpt("volumes-from").hasArg().build()));
    result.add(cidfile(builder13().longOpt("cidfile").hasArg().build()));
    result.add(capAdd(builder13().longOpt("cap-add").hasArg().build()));
    result.add(capDrop(builder13().longOpt("cap-drop").hasArg().build()));
    result.add(restart(builder13().longOpt("restart").hasArg().build()));
    result.add(network(builder13().longOpt("network").hasArg().build()));
    // `--net` is registered through the same network factory as `--network`, so both names lead to
    // the same setting.
    result.add(network(builder13().longOpt("net").hasArg().build()));
    result.add(networkAlias(builder13().longOpt("network-alias").hasArg().build()));
    result.add(label(builder13("l").longOpt("label").hasArg().build()));
    result.add(ip(builder13().longOpt("ip").hasArg().build()));
    result.add(ip6(builder13().longOpt("ip6").hasArg().build()));
    result.add(device(builder13().longOpt("device").hasArg().build()));
    result.add(securityOpt(builder13().longOpt("security-opt").hasArg().build()));
    result.add(name(builder13().longOpt("name").hasArg().build()));
    result.add(platform(builder13().longOpt("platform").hasArg().build()));
    result.add(ulimit(builder13().longOpt("ulimit").hasArg().build()));
    result.add(sysctl(builder13().longOpt("sysctl").hasArg().build()));
    result.add(runtime(builder13().longOpt("runtime").hasArg().build()));
    result.add(cgroupParent(builder13().longOpt("cgroup-parent").hasArg().build()));
    return result.stream().filter(Objects::nonNull).collect(Collectors.toList());
  }
  protected abstract SingleValueHandler<CMD> hostname(Option option);
  protected abstract SingleValueHandler<CMD> user(Option option);
  protected abstract MemoryOptionHandler<CMD> memory(Option option);
  protected abstract MemoryOptionHandler<CMD> memorySwap(Option option);
  protected abstract IntegerOptionHandler<CMD> memorySwappiness(Option option);
  protected abstract MemoryOptionHandler<CMD> memoryReservation(Option option);
  protected abstract MemoryOptionHandler<CMD> kernelMemory(Option option);
  protected abstract MemoryOptionHandler<CMD> shmSize(Option option);
  protected abstract SingleValueHandler<CMD> cpusetCpus(Option option);
  protected abstract IntegerOptionHandler<CMD> cpuShares(Option option);
  protected abstract IntegerOptionHandler<CMD> cpuPeriod(Option option);
  protected abstract IntegerOptionHandler<CMD> cpuQuota(Option option);
  protected abstract SingleValueHandler<CMD> cpusetMems(Option option);
  protected abstract DoubleOptionHandler<CMD> cpus(Option option);
  protected abstract IntegerOptionHandler<CMD> blkioWeight(Option option);
  protected abstract BooleanOptionHandler<CMD> oomKillDisable(Option option);
  protected abstract AttachOptionHandler<CMD> attach(Option option);
  protected abstract BooleanOptionHandler<CMD> detach(Option option);
  protected abstract BooleanOptionHandler<CMD> tty(Option option);
  protected abstract BooleanOptionHandler<CMD> interactive(Option option);
  protected abstract ListHandler<CMD> env(Option option);
  protected abstract EnvFileListHandler envFile(Option option);
  protected abstract SingleValueHandler<CMD> entrypoint(Option option);
  protected abstract SingleValueHandler<CMD> workingDir(Option option);
  protected abstract ListHandler<CMD> expose(Option option);
  protected abstract ListHandler<CMD> addHost(Option option);
  protected abstract ListHandler<CMD> volume(Option option);
  protected abstract LinkOptionHandler<CMD, ?> link(Option option);
  protected abstract ListHandler<CMD> lxcConf(Option option);
  protected abstract SingleValueHandler<CMD> logDriver(Option option);
  protected abstract ListHandler<CMD> logOpt(Option option);
  protected abstract SingleValueHandler<CMD> macAddress(Option option);
  protected abstract PortBindingOptionHandler<CMD, ?> publish(Option option);
  protected abstract BooleanOptionHandler<CMD> publishAll(Option option);
  protected abstract BooleanOptionHandler<CMD> privileged(Option option);
  protected abstract StringListHandler<CMD> dns(Option option);
  protected abstract StringListHandler<CMD> dnsSearch(Option option);
  protected abstract MappedListHandler<CMD, ?> volumesFrom(Option option);
  protected abstract SingleValueHandler<CMD> cidfile(Option option);
  protected abstract ListHandler<CMD> capAdd(Option option);
  protected abstract ListHandler<CMD> capDrop(Option option);
  protected abstract SingleValueHandler<CMD> restart(Option option);
  protected abstract SingleValueHandler<CMD> network(Option option);
  protected abstract ListHandler<CMD> networkAlias(Option option);
  protected abstract ListHandler<CMD> device(Option option);
  protected abstract SingleValueHandler<CMD> ip(Option option);
  protected abstract SingleValueHandler<CMD> ip6(Option option);
  protected abstract LabelListHandler<CMD> label(Option option);
  protected abstract ListHandler<CMD> securityOpt(Option option);
  protected abstract SingleValueHandler<CMD> name(Option option);
  protected abstract SingleValueHandler<CMD> platform(Option option);
  protected abstract UlimitOptionHandler<CMD> ulimit(Option option);
  protected abstract SingleValueHandler<CMD> sysctl(Option option);
  protected abstract SingleValueHandler<CMD> runtime(Option option);
  protected abstract SingleValueHandler<CMD> cgroupParent(Option option);
  /**
   * Holds three setters, one per stream. Naming a stream switches that stream's setter on.
   */
  public static class AttachOptionHandler<CMD> extends ListHandler<CMD> {
    public static final String STDIN = "stdin";
    public static final String STDOUT = "stdout";
    public static final String STDERR = "stderr";
    private final BiConsumer<CMD, Boolean> myAttachStdin;
    private final BiConsumer<CMD, Boolean> myAttachStdout;
    private final BiConsumer<CMD, Boolean> myAttachStderr;
    public AttachOptionHandler(Option option, BiConsumer<CMD, Boolean> attachStdin, BiConsumer<CMD, Boolean> attachStdout,
                               BiConsumer<CMD, Boolean> attachStderr) {
      super(option);
      myAttachStdin = attachStdin;
      myAttachStdout = attachStdout;
      myAttachStderr = attachStderr;
    }

    @Override
    protected final void handleValueList(String[] values) {
      for (String nextAttach : values) {
        handleOneAttach(nextAttach);
      }
    }
    /**
     * Names match without regard to case, so "STDOUT" sets stdout. Any other name, such as "all",
     * throws an IllegalOptionException. Setters are only ever called with true, so streams that
     * are not named keep whatever value the command already had.
     */
    protected void handleOneAttach(String attachTo) {
      if (STDIN.equalsIgnoreCase(attachTo)) {
        myAttachStdin.accept(getCmd(), true);
      } else if (STDOUT.equalsIgnoreCase(attachTo)) {
        myAttachStdout.accept(getCmd(), true);
      } else if (STDERR.equalsIgnoreCase(attachTo)) {
        myAttachStderr.accept(getCmd(), true);
      } else {
        throw new IllegalOptionException(getOption(), attachTo);
      }
    }
  }
  /**
   * Adds a check in front of the mapping done by MappedListHandler. The mapper and setter passed
   * in do the actual conversion and write.
   */
  public static class PortBindingOptionHandler<CMD, PORT> extends MappedListHandler<CMD, PORT> {
    public PortBindingOptionHandler(Option option, Class<PORT> valueClass, Function<String, PORT> mapper, BiConsumer<CMD, PORT[]> setter) {
      super(option, valueClass, mapper, setter);
    }

    @Override
    protected void handleValueList(String[] values) {
      // Every value must be accepted by DockerPortBindingImpl.fromString before any mapping
      // starts. One bad value among several fails the whole option, and the setter is never
      // called.
      for (String next : values) {
        try {
          DockerPortBindingImpl.fromString(next);
        }
        catch (IllegalArgumentException ignored) {
          throw new IllegalOptionException(getOption(), next);
        }
      }
      super.handleValueList(values);
    }
  }
  /**
   * This class is not static because it uses the enclosing parser's CMD type parameter. Subclasses
   * only decide what to do with each file that is found.
   */
  public abstract class EnvFileListHandler extends ListHandler<CMD> {
    public EnvFileListHandler(Option option) {
      super(option);
    }

    @Override
    protected void handleValueList(String[] values) {
      File contextFolder = getContextFolder();
      for (String nextValue : values) {
        Path nextPath = Paths.get(nextValue);
        // Relative paths are resolved against the context folder when there is one. With context
        // /proj, "dev.env" becomes /proj/dev.env. Absolute paths are used as they are. Without a
        // context folder, a relative path stays relative.
        if (!nextPath.isAbsolute() && contextFolder != null) {
          nextPath = contextFolder.toPath().resolve(nextPath);
        }
        File nextFile = nextPath.toFile();
        // A missing path or a directory stops the whole option with an IllegalOptionException that
        // quotes the value as written. Files listed before it have already been handled by then.
        if (nextFile.exists() && nextFile.isFile()) {
          // handleEnvFile gets the value as written, together with the resolved file.
          handleEnvFile(nextValue, nextFile);
        }
        else {
          throw new IllegalOptionException("Can't read 'env-file' at " + nextValue);
        }
      }
    }
    protected abstract void handleEnvFile(String name, File envFile);
  }
  public static abstract class LinkOptionHandler<CMD, LINK> extends ListHandler<CMD> {
    private final BiConsumer<CMD, List<LINK>> mySetter;
    public LinkOptionHandler(Option option, BiConsumer<CMD, List<LINK>> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleValueList(String[] values) {
      List<LINK> links = new ArrayList<>(values.length);
      for (String next : values) {
        // Splitting on ':' gives the source and the target. "db" becomes createLink("db", "db"),
        // "db:database" becomes ("db", "database"), and "a:b:c" is rejected as illegal.
        String[] parts = next.split(":");
        LINK nextLink;
        switch (parts.length) {
          case 1:
            nextLink = createLink(next, next);
            break;
          case 2:
            nextLink = createLink(parts[0], parts[1]);
            break;
          default:
            throw new IllegalOptionException(getOption(), next);
        }
        // A null result from createLink skips that value without error, so a subclass can ignore
        // some links.
        if (nextLink != null) {
          links.add(nextLink);
        }
      }
      // The setter is called once, with all links in input order.
      mySetter.accept(getCmd(), links);
    }
    protected abstract LINK createLink(String source, String target);
  }

  /**
   * `--ulimit name=soft[:hard]`; without a hard limit it equals the soft one.
   */
  public static abstract class UlimitOptionHandler<CMD> extends ListHandler<CMD> {
    public UlimitOptionHandler(Option option) {
      super(option);
    }

    @Override
    protected void handleValueList(String[] values) {
      List<CliUlimit> limits = new ArrayList<>();
      for (String next : values) {
        // The name is split off at the first '=' only. "nofile" with no '=', or "=5" with a blank
        // name, is rejected.
        String[] nameAndLimits = next.split("=", 2);
        if (nameAndLimits.length != 2 || nameAndLimits[0].isBlank()) {
          throw new IllegalOptionException(getOption(), next);
        }
        // "nofile=1024:2048" gives soft 1024 and hard 2048. Because the split stops at the first
        // ':', "1:2:3" leaves "2:3" as the hard part, which fails number parsing.
        String[] softAndHard = nameAndLimits[1].split(":", 2);
        try {
          // Long.parseLong also takes a sign, so "nofile=-1" gives soft and hard both -1. Anything
          // that is not a number is reported as an illegal value of the option.
          long soft = Long.parseLong(softAndHard[0]);
          long hard = softAndHard.length == 2 ? Long.parseLong(softAndHard[1]) : soft;
          limits.add(new CliUlimit(nameAndLimits[0], soft, hard));
        }
        catch (NumberFormatException e) {
          throw new IllegalOptionException(getOption(), next);
        }
      }
      // All values are parsed before the hook runs. One bad value therefore means no limits are
      // handed on, and the hook receives the list once, in input order.
      handleUlimits(limits);
    }

    protected abstract void handleUlimits(List<CliUlimit> limits);

    /**
     * An unchangeable record of one parsed ulimit: its name and its soft and hard limits.
     */
    public static final class CliUlimit {
      private final String myName;
      private final long mySoft;
      private final long myHard;

      public CliUlimit(String name, long soft, long hard) {
        myName = name;
        mySoft = soft;
        myHard = hard;
      }

      public String getName() {
        return myName;
      }

      public long getSoft() {
        return mySoft;
      }

      public long getHard() {
        return myHard;
      }
    }
  }
}
