package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
      provider = providerClass.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(providerClass.getName(), e);
    }
    String text = dataSource.getAdditionalProperty(provider.myKey);
    return text == null ? provider.myDefault : provider.fromString(text);
  }
}
