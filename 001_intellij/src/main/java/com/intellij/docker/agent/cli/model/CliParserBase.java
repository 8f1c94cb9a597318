/*
 * Turns command-line arguments into settings on a command object of type CMD. A subclass lists its
 * OptionHandlers; doParse registers each handler's commons-cli Option, parses the arguments once
 * with PosixParser, then lets every handler, in list order, read its option's values from the
 * parsed line and write them into the command through a setter. The handler classes differ in how
 * they convert values: flags, single values, whole arrays, comma lists, labels, memory sizes and
 * numbers. A bad value raises IllegalOptionException naming the option; parse failures of
 * commons-cli surface as ParseException.
 */
package com.intellij.docker.agent.cli.model;

import com.intellij.docker.agent.util.DockerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * Parses command-line options into a command: each option has a handler that writes its values into the command.
 */
@SuppressWarnings("WeakerAccess")
public abstract class CliParserBase<CMD> {
  /**
   * Null until setContextFolder is called; doParse itself never reads it, only subclasses through
   * getContextFolder.
   */
  private File myContextFolder;
  public final void setContextFolder(File contextFolder) {
    myContextFolder = contextFolder;
  }
  /**
   * Called on every doParse; the returned list fixes both which options are recognised and the
   * order in which handlers write into the command.
   */
  public abstract List<OptionHandler<CMD>> createAllHandlers();
  @SuppressWarnings({"rawtypes", "unchecked"})
  protected final void doParse(CMD result, String[] arguments) throws ParseException {
    doParse(result, arguments, false);
  }
  @SuppressWarnings({"rawtypes", "unchecked"})
  protected final void doParse(CMD result, String[] arguments, boolean stopAtNonOption) throws ParseException {
    final List<OptionHandler<CMD>> handlers = createAllHandlers();
    final Options options = new Options();
    for (OptionHandler handler : handlers) {
      options.addOption(handler.getOption());
    }
    CommandLine commandLine = new PosixParser().parse(options, arguments, stopAtNonOption);
    // Handlers run after the whole line is parsed, in list order, so when two handlers set the
    // same property the later one wins; a handler whose option is absent writes nothing.
    for (OptionHandler<CMD> handler : handlers) {
      handler.handle(commandLine, result);
    }
  }
  /***
   * Context folder. Used for relative paths resolution ( such as .env file path )
   */
  public File getContextFolder() {
    return myContextFolder;
  }
  public static abstract class OptionHandler<CMD> {
    private final Option myOption;
    /**
     * Set at the start of handle, so getCmd inside any callback returns the command of the current
     * parse.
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
      // The lookup key is the short name when there is one, otherwise the long name, matching how
      // build registers the Option.
      String opt = myOption.getOpt() == null ? myOption.getLongOpt() : myOption.getOpt();
      if (commandLine.hasOption(opt)) {
        // Holds the values of every occurrence of the option, for example "-e A=1 -e B=2" gives
        // ["A=1", "B=2"].
        final String[] values = commandLine.getOptionValues(opt);
        final boolean noValues = values == null || values.length == 0;
        // The first value, or null when the option was given with no value; in the example above
        // handleOptionalValue gets "A=1", then handleValueList gets both values, while a bare
        // "--rm" reaches only handleOptionalValue(null).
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
  /**
   * Ignores the first-value callback and calls handleEachValue once per occurrence, so with a
   * plain setter a repeated option keeps its last value.
   */
  public static abstract class SingleValueHandler<CMD> extends OptionHandler<CMD> {
    public SingleValueHandler(Option option) {
      super(option);
    }

    @Override
    protected final void handleOptionalValue(String value) {
    }

    @Override
    protected final void handleValueList(String[] values) {
      for (String next : values) {
        handleEachValue(next);
      }
    }

    protected abstract void handleEachValue(String next);
  }
  /**
   * Ignores the first-value callback; subclasses receive all values at once in handleValueList.
   */
  public static abstract class ListHandler<CMD> extends OptionHandler<CMD> {
    public ListHandler(Option option) {
      super(option);
    }

    @Override
    protected final void handleOptionalValue(String value) {
      // ignore

    }
  }
  /**
   * Acts only on the first value; handleValueList is a no-op, so repeated occurrences after the
   * first change nothing.
   */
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
      // A flag with no value means true; with a value, Boolean.parseBoolean gives true only for
      // "true" in any case, so "yes" or "1" sets false.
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
  public static class EachValueHandler<CMD> extends SingleValueHandler<CMD> {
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
  public static class StringListHandler<CMD> extends ListHandler<CMD> {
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
  public static class MappedListHandler<CMD, VAL> extends ListHandler<CMD> {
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
  public static class MemoryOptionHandler<CMD> extends SingleValueHandler<CMD> {
    /**
     * Suffix letter to byte multiplier, keyed in lower case: b is 1, k is 1024, m is 1024², g is
     * 1024³.
     */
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
      if (value.isEmpty()) {
        throw new IllegalOptionException(getOption(), value);
      }

      // The last character, lower-cased, picks the unit; if it is not one of b, k, m or g the
      // whole value is read as a byte count.
      String unit = value.substring(value.length() - 1).toLowerCase(Locale.ENGLISH);

      Long ratio = MEMORY_UNIT_2_RATIO.get(unit);
      try {
        // For example "512m" gives 512 × 1048576 = 536870912 and "2G" gives 2147483648, while
        // "1.5g", a bare "m" or any other text that does not parse becomes an
        // IllegalOptionException.
        return ratio == null ? Long.parseLong(value) : Long.parseLong(value.substring(0, value.length() - 1)) * ratio.longValue();
      }
      catch (NumberFormatException e) {
        throw new IllegalOptionException(getOption(), value);
      }
    }
  }
  public static abstract class LabelListHandler<CMD> extends ListHandler<CMD> {
    public LabelListHandler(Option option) {
      super(option);
    }

    @Override
    protected final void handleValueList(String[] values) {
      final String SEPARATOR = "=";
      Map<String, String> resultLabels = new HashMap<>();
      for (String next : values) {
        // Splitting at the first "=" keeps later ones in the value: "a=b=c" gives label "a" with
        // value "b=c", and "flag" with no "=" gives value "".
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
        // A label given twice keeps the value of its last occurrence.
        resultLabels.put(label, value);
      }
      handleLabelsMap(resultLabels);
    }
    protected abstract void handleLabelsMap(Map<String, String> labels);
  }
  public static class IntegerOptionHandler<CMD> extends SingleValueHandler<CMD> {
    private final BiConsumer<CMD, Integer> mySetter;
    public IntegerOptionHandler(Option option, BiConsumer<CMD, Integer> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleEachValue(String next) {
      int intValue;
      try {
        // Text with a fraction, spaces or a number outside the int range fails here and is
        // reported as IllegalOptionException with the option and the raw value.
        intValue = Integer.parseInt(next);
      }
      catch (NumberFormatException e) {
        throw new IllegalOptionException(getOption(), next);
      }
      mySetter.accept(getCmd(), intValue);
    }
  }
  public static class DoubleOptionHandler<CMD> extends SingleValueHandler<CMD> {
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
  /**
   * Unchecked, so it leaves doParse as an IllegalArgumentException rather than through the
   * declared ParseException; the option is null when only a message was given.
   */
  public static class IllegalOptionException extends IllegalArgumentException {
    private Option myOption;
    public IllegalOptionException(String message) {
      super(message);
    }
    public IllegalOptionException(Option option, String value) {
      // The message names the short option, or the long one when there is no short name, e.g.
      // "Error parsing value: 'x' for option 'memory'".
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
  protected static OptionBuilder13 builder13(String opt) {
    return new OptionBuilder13(opt);
  }
  protected static OptionBuilder13 builder13() {
    return builder13(null);
  }
  /**
   * Assembles a commons-cli Option field by field, with no description; numberOfArgs stays
   * Option.UNINITIALIZED, meaning no argument, unless hasArg asks for one per occurrence.
   */
  protected static class OptionBuilder13 {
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
      this.numberOfArgs = hasArg ? 1 : Option.UNINITIALIZED;
      return this;
    }

    public Option build() {
      // An option needs at least a short or a long name, since handle looks values up by one of
      // them.
      if (opt == null && longOpt == null) {
        throw new IllegalArgumentException();
      }
      Option result = new Option(opt, null);
      result.setLongOpt(longOpt);
      result.setRequired(required);
      result.setArgs(numberOfArgs);
      result.setOptionalArg(optionalArg);
      return result;
    }
  }
  /**
   * A list given as comma-separated values, possibly in several occurrences of the option.
   */
  public static class CommaSeparatedListHandler<CMD> extends ListHandler<CMD> {
    private final BiConsumer<CMD, List<String>> mySetter;
    public CommaSeparatedListHandler(Option option, BiConsumer<CMD, List<String>> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleValueList(String[] values) {
      List<String> result = new ArrayList<>();
      for (String next : values) {
        // Each occurrence is split on commas, blank parts dropped and the rest trimmed: "a, ,b"
        // and "c" give [a, b, c].
        for (String part : next.split(",")) {
          if (!part.isBlank()) result.add(part.trim());
        }
      }
      mySetter.accept(getCmd(), result);
    }
  }
  /**
   * Labels added to the ones the command already has; a label given again takes the new value.
   */
  public static class LabelListHandlerImpl<CMD> extends LabelListHandler<CMD> {
    private final Function<CMD, Map<String, String>> myGetter;
    private final BiConsumer<CMD, Map<String, String>> mySetter;
    public LabelListHandlerImpl(Option option, Function<CMD, Map<String, String>> getter, BiConsumer<CMD, Map<String, String>> setter) {
      super(option);
      myGetter = getter;
      mySetter = setter;
    }

    @Override
    protected void handleLabelsMap(Map<String, String> labels) {
      Map<String, String> existing = myGetter.apply(getCmd());
      // Works on a copy, so the map the getter returned is not changed; the parsed labels then
      // replace existing ones with the same key, and a null map starts empty.
      Map<String, String> result = existing == null ? new HashMap<>() : new HashMap<>(existing);
      result.putAll(labels);
      mySetter.accept(getCmd(), result);
    }
  }
  public static class LongOptionHandler<CMD> extends SingleValueHandler<CMD> {
    private final BiConsumer<CMD, Long> mySetter;
    public LongOptionHandler(Option option, BiConsumer<CMD, Long> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleEachValue(String next) {
      try {
        // The try also covers the setter, so a NumberFormatException thrown by the setter itself
        // is reported the same way as an unparsable value.
        mySetter.accept(getCmd(), Long.parseLong(next));
      }
      catch (NumberFormatException e) {
        throw new IllegalOptionException(getOption(), next);
      }
    }
  }
}
