package com.intellij.docker.agent.cli;

import com.intellij.docker.agent.DockerUtil;
import com.intellij.docker.agent.settings.DockerPortBindingImpl;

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
public abstract class DockerCliParserBase<CMD> {
  private File myContextFolder;
  public final void setContextFolder(File contextFolder) {
    myContextFolder = contextFolder;
  }
  public List<OptionHandler<CMD>> createAllHandlers() {
    LinkedList<OptionHandler<CMD>> result = new LinkedList<>();
    // Each handler factory may return null when a subclass does not support that option; nulls are
    // filtered out before the list is returned, so doParse never registers them.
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
    // "--net" is accepted as an alias of "--network" by registering a second handler built by the
    // same factory.
    result.add(network(builder13().longOpt("net").hasArg().build()));
    result.add(networkAlias(builder13().longOpt("network-alias").hasArg().build()));
    result.add(label(builder13("l").longOpt("label").hasArg().build()));
    result.add(ip(builder13().longOpt("ip").hasArg().build()));
    result.add(ip6(builder13().longOpt("ip6").hasArg().build()));
    result.add(device(builder13().longOpt("device").hasArg().build()));
    result.add(securityOpt(builder13().longOpt("security-opt").hasArg().build()));
    // The returned list keeps registration order, which is also the order in which handlers write
    // into the command in doParse.
    return result.stream().filter(Objects::nonNull).collect(Collectors.toList());
  }
  @SuppressWarnings({"rawtypes", "unchecked"})
  protected final void doParse(CMD result, String[] arguments) throws ParseException {
    final List<OptionHandler<CMD>> handlers = createAllHandlers();
    final Options options = new Options();
    for (OptionHandler handler : handlers) {
      options.addOption(handler.getOption());
    }
    // PosixParser throws ParseException for an unrecognised option or a missing required argument,
    // before any handler has touched result.
    CommandLine commandLine = new PosixParser().parse(options, arguments);
    for (OptionHandler<CMD> handler : handlers) {
      handler.handle(commandLine, result);
    }
  }
  /***
   * Context folder. Used for relative paths resolution ( such as .env file path )
   */
  protected File getContextFolder() {
    return myContextFolder;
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
  public static abstract class OptionHandler<CMD> {
    private final Option myOption;
    /**
     * The command is stored on every handle call, so one handler instance must not be shared
     * across concurrent parses.
     */
    private CMD myCmd;
    public OptionHandler(Option option) {
      myOption = option;
    }
    public Option getOption() {
      return myOption;
    }
    public void handle(CommandLine commandLine, CMD cmd) {
      myCmd = cmd;
      // Options built without a short name are looked up by their long name, since
      // CommandLine.hasOption needs a key that the option actually registered.
      String opt = myOption.getOpt() == null ? myOption.getLongOpt() : myOption.getOpt();
      if (commandLine.hasOption(opt)) {
        final String[] values = commandLine.getOptionValues(opt);
        // A flag given without an argument yields null or an empty array; handleOptionalValue then
        // receives null, which boolean handlers read as true.
        final boolean noValues = values == null || values.length == 0;
        // Every handler sees the first value through handleOptionalValue and, when values exist,
        // the full list through handleValueList; each subclass overrides one of the two as a
        // no-op, so a value is never applied twice.
        handleOptionalValue(noValues ? null : values[0]);
        if (!noValues) {
          handleValueList(values);
        }
      }
    }
    protected abstract void handleValueList(String[] values);
    protected CMD getCmd() {
      return myCmd;
    }
    protected abstract void handleOptionalValue(String value);
  }
  public static abstract class SingleValueHandler<CMD> extends OptionHandler<CMD> {
    public SingleValueHandler(Option option) {
      super(option);
    }

    @Override
    protected final void handleOptionalValue(String value) {
    }

    @Override
    protected final void handleValueList(String[] values) {
      // A repeated single-value option is applied once per occurrence in order, so the last value
      // given wins when the setter overwrites.
      for (String next : values) {
        handleEachValue(next);
      }
    }

    protected abstract void handleEachValue(String next);
  }
  public static abstract class ListHandler<CMD> extends OptionHandler<CMD> {
    public ListHandler(Option option) {
      super(option);
    }

    @Override
    protected final void handleOptionalValue(String value) {
      // ignore

    }
  }
  public static abstract class BooleanOptionHandler<CMD> extends OptionHandler<CMD> {
    public BooleanOptionHandler(Option option) {
      super(option);
    }

    @Override
    protected final void handleValueList(String[] values) {
      // nothing to do
    }

    @Override
    protected void handleOptionalValue(String value) {
      // A missing value means the flag was given bare, so it counts as true; any text other than
      // "true" (ignoring case) gives false.
      boolean boolValue = value == null || Boolean.parseBoolean(value);
      handleBooleanValue(boolValue);
    }
    protected abstract void handleBooleanValue(boolean value);
  }
  public static class BooleanOptionHandlerImpl<CMD> extends BooleanOptionHandler<CMD> {
    private final BiConsumer<CMD, Boolean> mySetter;
    public BooleanOptionHandlerImpl(Option option, BiConsumer<CMD, Boolean> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleBooleanValue(boolean value) {
      mySetter.accept(getCmd(), value);
    }
  }
  protected static class EachValueHandler<CMD> extends SingleValueHandler<CMD> {
    private final BiConsumer<CMD, String> mySetter;
    public EachValueHandler(Option option, BiConsumer<CMD, String> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleEachValue(String next) {
      mySetter.accept(getCmd(), next);
    }
  }
  protected static class StringListHandler<CMD> extends ListHandler<CMD> {
    private final BiConsumer<CMD, String[]> mySetter;
    public StringListHandler(Option option, BiConsumer<CMD, String[]> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleValueList(String[] values) {
      mySetter.accept(getCmd(), values);
    }
  }
  protected static class MappedListHandler<CMD, VAL> extends ListHandler<CMD> {
    private final BiConsumer<CMD, VAL[]> mySetter;
    private final Function<String, VAL> myMapper;
    private final Class<VAL> myValueClass;
    public MappedListHandler(Option option, Class<VAL> valueClass, Function<String, VAL> mapper, BiConsumer<CMD, VAL[]> setter) {
      super(option);
      mySetter = setter;
      myMapper = mapper;
      myValueClass = valueClass;
    }

    @Override
    protected void handleValueList(String[] values) {
      //noinspection unchecked
      VAL[] mappedValues = DockerUtil.mapArray(values, myValueClass, myMapper);
      mySetter.accept(getCmd(), mappedValues);
    }
  }
  protected static class MemoryOptionHandler<CMD> extends SingleValueHandler<CMD> {
    private static final Map<String, Long> MEMORY_UNIT_2_RATIO = new HashMap<>();
    private final BiConsumer<CMD, Long> mySetter;
    static {
      MEMORY_UNIT_2_RATIO.put("b", 1L);
      MEMORY_UNIT_2_RATIO.put("k", 1024L);
      MEMORY_UNIT_2_RATIO.put("m", 1024L * 1024L);
      MEMORY_UNIT_2_RATIO.put("g", 1024L * 1024L * 1024L);
    }
    public MemoryOptionHandler(Option option, BiConsumer<CMD, Long> memorySetter) {
      super(option);
      mySetter = memorySetter;
    }

    @Override
    protected void handleEachValue(String value) {
      mySetter.accept(getCmd(), parseMemory(value));
    }
    protected long parseMemory(String value) {
      // An empty value would make substring(length - 1) throw StringIndexOutOfBoundsException, so
      // it is rejected as an illegal option first.
      if (value.isEmpty()) {
        throw new IllegalOptionException(getOption(), value);
      }

      // The last character picks the unit, so "512m" is 512 * 1024 * 1024 = 536870912 bytes; a
      // value with no known suffix, such as "1024", is parsed whole as bytes.
      String unit = value.substring(value.length() - 1).toLowerCase(Locale.ENGLISH);

      Long ratio = MEMORY_UNIT_2_RATIO.get(unit);
      try {
        // An unrecognised trailing letter leaves ratio null and the whole string reaches
        // Long.parseLong, which fails and is reported as an IllegalOptionException; a bare suffix
        // like "k" fails the same way on the empty prefix.
        return ratio == null ? Long.parseLong(value) : Long.parseLong(value.substring(0, value.length() - 1)) * ratio.longValue();
      }
      catch (NumberFormatException e) {
        throw new IllegalOptionException(getOption(), value);
      }
    }
  }
  protected static class AttachOptionHandler<CMD> extends ListHandler<CMD> {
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
    protected void handleOneAttach(String attachTo) {
      // Stream names are matched ignoring case; any other name fails the option, and streams not
      // named are left untouched.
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
  protected static class PortBindingOptionHandler<CMD, PORT> extends MappedListHandler<CMD, PORT> {
    public PortBindingOptionHandler(Option option, Class<PORT> valueClass, Function<String, PORT> mapper, BiConsumer<CMD, PORT[]> setter) {
      super(option, valueClass, mapper, setter);
    }

    @Override
    protected void handleValueList(String[] values) {
      for (String next : values) {
        try {
          // Every value is checked before any is mapped, so one malformed binding rejects the
          // whole option and the setter is never called with a partial array.
          DockerPortBindingImpl.fromString(next);
        }
        catch (IllegalArgumentException ignored) {
          throw new IllegalOptionException(getOption(), next);
        }
      }
      super.handleValueList(values);
    }
  }
  protected abstract class EnvFileListHandler extends ListHandler<CMD> {
    public EnvFileListHandler(Option option) {
      super(option);
    }

    @Override
    protected void handleValueList(String[] values) {
      File contextFolder = getContextFolder();
      for (String nextValue : values) {
        Path nextPath = Paths.get(nextValue);
        // Relative paths resolve against the context folder when one is set; otherwise Paths.get
        // leaves them relative to the process working directory.
        if (!nextPath.isAbsolute() && contextFolder != null) {
          nextPath = contextFolder.toPath().resolve(nextPath);
        }
        File nextFile = nextPath.toFile();
        // A missing path or a directory fails the whole option with an exception naming the value
        // as typed, not the resolved path.
        if (nextFile.exists() && nextFile.isFile()) {
          handleEnvFile(nextValue, nextFile);
        }
        else {
          throw new IllegalOptionException("Can't read 'env-file' at " + nextValue);
        }
      }
    }
    protected abstract void handleEnvFile(String name, File envFile);
  }
  protected static abstract class LabelListHandler<CMD> extends ListHandler<CMD> {
    public LabelListHandler(Option option) {
      super(option);
    }

    @Override
    protected final void handleValueList(String[] values) {
      final String SEPARATOR = "=";
      Map<String, String> resultLabels = new HashMap<>();
      for (String next : values) {
        // Only the first "=" splits, so "a=b=c" gives label "a" and value "b=c"; a value with no
        // "=" becomes a label with an empty value.
        int splitIdx = next.indexOf("=");
        if (splitIdx == 0) { // label CANNOT start with "="
          throw new IllegalOptionException(getOption(), next);
        }
        String label;
        String value;
        if (splitIdx < 0) {
          label = next;
          value = "";
        } else {
          label = next.substring(0, splitIdx);
          value = next.substring(splitIdx + SEPARATOR.length()); // split symbol length
        }
        // A duplicate label keeps the last value given.
        resultLabels.put(label, value);
      }
      handleLabelsMap(resultLabels);
    }
    protected abstract void handleLabelsMap(Map<String, String> labels);
  }
  protected static abstract class LinkOptionHandler<CMD, LINK> extends ListHandler<CMD> {
    private final BiConsumer<CMD, List<LINK>> mySetter;
    public LinkOptionHandler(Option option, BiConsumer<CMD, List<LINK>> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleValueList(String[] values) {
      List<LINK> links = new ArrayList<>(values.length);
      for (String next : values) {
        // "name:alias" gives two parts and "name" one; anything with more colons is rejected. A
        // trailing colon, as in "name:", is dropped by split and treated as a bare name.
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
        // createLink may return null to skip a value without failing the option.
        if (nextLink != null) {
          links.add(nextLink);
        }
      }
      mySetter.accept(getCmd(), links);
    }
    protected abstract LINK createLink(String source, String target);
  }
  protected static class IntegerOptionHandler<CMD> extends SingleValueHandler<CMD> {
    private final BiConsumer<CMD, Integer> mySetter;
    public IntegerOptionHandler(Option option, BiConsumer<CMD, Integer> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleEachValue(String next) {
      int intValue;
      try {
        // Values outside int range or with a fractional part fail here and are reported against
        // the option.
        intValue = Integer.parseInt(next);
      }
      catch (NumberFormatException e) {
        throw new IllegalOptionException(getOption(), next);
      }
      mySetter.accept(getCmd(), intValue);
    }
  }
  protected static class DoubleOptionHandler<CMD> extends SingleValueHandler<CMD> {
    private final BiConsumer<CMD, Double> mySetter;
    public DoubleOptionHandler(Option option, BiConsumer<CMD, Double> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleEachValue(String next) {
      double doubleValue;
      try {
        doubleValue = Double.parseDouble(next);
      }
      catch (NumberFormatException e) {
        throw new IllegalOptionException(getOption(), next);
      }
      mySetter.accept(getCmd(), doubleValue);
    }
  }
  public static class IllegalOptionException extends IllegalArgumentException {
    private Option myOption;
    /**
     * This constructor leaves getOption() returning null, as used for env-file errors.
     */
    public IllegalOptionException(String message) {
      super(message);
    }
    public IllegalOptionException(Option option, String value) {
      // The short name is preferred in the message; long-only options fall back to their long
      // name.
      this("Error parsing value: '" + value + "' for option '" + getDisplayName(option) + "'");
      myOption = option;
    }
    public Option getOption() {
      return myOption;
    }
    private static String getDisplayName(Option option) {
      return Optional.ofNullable(option.getOpt()).orElseGet(() -> option.getLongOpt());
    }
  }

  /**
   * Internal builder for options, each with a short code, a long name, or both.
   */
  @SuppressWarnings("unused")
  private static OptionBuilder13 builder13(String opt) {
    return new OptionBuilder13(opt);
  }
  private static OptionBuilder13 builder13() {
    return builder13(null);
  }
  private static class OptionBuilder13 {
    private final String opt;
    private String longOpt;
    private boolean required;
    private boolean optionalArg;
    private int numberOfArgs = Option.UNINITIALIZED;

    private OptionBuilder13(final String opt) throws IllegalArgumentException {
      this.opt = opt;
    }

    public OptionBuilder13 longOpt(final String longOpt) {
      this.longOpt = longOpt;
      return this;
    }

    public OptionBuilder13 optionalArg(final boolean isOptional) {
      this.optionalArg = isOptional;
      return this;
    }

    public OptionBuilder13 required() {
      return required(true);
    }
    public OptionBuilder13 required(final boolean required) {
      this.required = required;
      return this;
    }
    public OptionBuilder13 hasArg() {
      return hasArg(true);
    }
    public OptionBuilder13 hasArg(final boolean hasArg) {
      // Turning the argument off restores the uninitialised count, so the option takes no value
      // unless optionalArg is also set.
      this.numberOfArgs = hasArg ? 1 : Option.UNINITIALIZED;
      return this;
    }

    public Option build() {
      // An option with neither a short nor a long name could never be looked up, so building one
      // fails at once.
      if (opt == null && longOpt == null) {
        throw new IllegalArgumentException();
      }
      // The option is created with only its short name, which may be null, and the long name is
      // set afterwards.
      Option result = new Option(opt, null);
      result.setLongOpt(longOpt);
      result.setRequired(required);
      result.setArgs(numberOfArgs);
      result.setOptionalArg(optionalArg);
      return result;
    }
  }
}
