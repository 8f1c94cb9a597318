/*
 * Exposes the settings sync widget's status icons as constants. Each icon is loaded once, when the
 * class initializes, by passing its SVG path, this class's loader and its own cache key to the
 * IDE's icon manager.
 */
package icons;

import com.intellij.ui.IconManager;
import javax.swing.Icon;

/**
 * The icons of the settings sync's status bar widget.
 */
public final class CloudConfigIcons {
  private static Icon load(String path, int cacheKey) {
    return IconManager.getInstance().loadRasterizedIcon(path, CloudConfigIcons.class.getClassLoader(), cacheKey, 0);
  }

  public static final Icon Connected = load("icons/cloudConfig/connected.svg", 1);
  public static final Icon Io_error = load("icons/cloudConfig/ioError.svg", 2);
  public static final Icon Io_operation = load("icons/cloudConfig/ioOperation.svg", 3);
  public static final Icon Not_connected = load("icons/cloudConfig/notConnected.svg", 4);
  public static final Icon Update = load("icons/cloudConfig/update.svg", 5);
}
