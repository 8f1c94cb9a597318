package com.intellij.database.dataSource;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JTextField;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** An option of a data source, kept as text under its key in the data source's additional properties. */
public abstract class DbOptionProvider<T> {
  private final String myKey;
  private final T myDefault;

  protected DbOptionProvider(@NotNull String key, @Nullable T defaultValue) {
    myKey = key;
    myDefault = defaultValue;
  }

  @Nullable
  protected abstract T fromString(@NotNull String text);

  /** The value of the option in the data source, or the option's default when it is not set. */
  @Nullable
  public static Object getOptionValue(@NotNull LocalDataSource dataSource, @NotNull Class<? extends DbOptionProvider<?>> providerClass) {
    DbOptionProvider<?> provider;
    try {
      // Each call builds a fresh provider through its no-argument constructor. A provider class
      // without one fails here.
      provider = providerClass.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      // Rethrown unchecked with the class name, so the failing provider shows in the trace.
      throw new IllegalStateException(providerClass.getName(), e);
    }
    String text = dataSource.getAdditionalProperty(provider.myKey);
    // An absent property gives the default. A present one, even an empty one, goes through
    // fromString, which may return null.
    return text == null ? provider.myDefault : provider.fromString(text);
  }

  /** Where the data source editor shows an option. */
  public enum UiLocation { SCHEMAS }

  /** The editor of an option: its component and the value it holds. */
  public static final class EditorDesc<T> {
    private final JComponent myComponent;
    private final Supplier<T> myGetter;
    private final Consumer<T> mySetter;

    public EditorDesc(@NotNull JComponent component, @NotNull Supplier<T> getter, @NotNull Consumer<T> setter) {
      myComponent = component;
      myGetter = getter;
      mySetter = setter;
    }

    public @NotNull JComponent getComponent() {
      return myComponent;
    }

    public @Nullable T getValue() {
      return myGetter.get();
    }

    public void setValue(@Nullable T value) {
      mySetter.accept(value);
    }
  }

  /** A text field that shows a value as {@code toText} writes it and gives the value {@code fromText} reads from its text. */
  public static @NotNull EditorDesc<String> getTextField(@NotNull String text, @NotNull Function<String, String> toText, @NotNull Function<String, String> fromText) {
    // The initial text is shown as given, not passed through toText.
    JTextField field = new JTextField(text);
    // The getter converts on every read, so the value follows what was typed. The setter writes
    // the converted text back.
    return new EditorDesc<>(field, () -> fromText.apply(field.getText()), value -> field.setText(toText.apply(value)));
  }

  /** An option of a local data source, shown by the data source editor where {@link #getLocation()} says for the data sources it applies to. */
  public abstract static class LocalDataSourceOptionProvider<T> {
    public static final ExtensionPointName<LocalDataSourceOptionProvider<?>> EP_NAME =
      new ExtensionPointName<>("com.intellij.database.localDataSourceOptionProvider");

    /**
     * Decides whether the option is shown at all; load and getEditor also accept a null target.
     */
    public abstract boolean isApplicable(@NotNull LocalDataSource target);

    public abstract @NotNull String getDisplayName();

    public abstract @NotNull String getDescription();

    public abstract @NotNull UiLocation getLocation();

    public abstract @Nullable T load(@Nullable LocalDataSource target);

    public abstract void store(@NotNull LocalDataSource target, @Nullable T value);

    public abstract @NotNull EditorDesc<T> getEditor(@Nullable LocalDataSource target, @NotNull DataContext dataContext);
  }
}
