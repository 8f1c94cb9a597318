// Stand-in for the platform's action presentation: an action's text, description, icon and whether it is enabled and
// visible, with client properties.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.concurrent.ConcurrentHashMap;

public class Presentation {
  /** No text. */
  public static final String NULL_STRING = null;

  private @Nullable String text;
  private @Nullable String description;
  private @Nullable Icon icon;
  private boolean enabled = true;
  private boolean visible = true;
  private final ConcurrentHashMap<String, Object> clientProperties = new ConcurrentHashMap<>();

  public Presentation() {
    this(null);
  }

  public Presentation(@Nullable String text) {
    this.text = text;
  }

  public @Nullable String getText() { return text; }

  public void setText(@Nullable String text) { this.text = text; }

  public @Nullable String getDescription() { return description; }

  public void setDescription(@Nullable String description) { this.description = description; }

  public @Nullable Icon getIcon() { return icon; }

  public void setIcon(@Nullable Icon icon) { this.icon = icon; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isVisible() { return visible; }

  public void setVisible(boolean visible) { this.visible = visible; }

  public boolean isEnabledAndVisible() { return enabled && visible; }

  public void setEnabledAndVisible(boolean enabled) {
    this.enabled = enabled;
    this.visible = enabled;
  }

  public @Nullable Object getClientProperty(String key) { return clientProperties.get(key); }

  public void putClientProperty(String key, @Nullable Object value) {
    if (value == null) clientProperties.remove(key);
    else clientProperties.put(key, value);
  }

  @Override
  public Presentation clone() {
    // The copy starts with no client properties, unlike the platform's clone, which carries them
    // over.
    Presentation copy = new Presentation(text);
    copy.description = description;
    copy.icon = icon;
    copy.enabled = enabled;
    copy.visible = visible;
    return copy;
  }
}
