/*
 * Offers one predefined JavaScript library built from a stub script bundled on the classpath. The
 * script is located once through the shared lazy LIBRARY_FILE value, and getPredefinedLibraries
 * wraps it in a library model for any project, or returns none when it cannot be found.
 */
package com.intellij.ws.http.request.run.js;

import com.intellij.lang.javascript.library.JSPredefinedLibraryProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.AtomicNullableLazyValue;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

import java.net.URL;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpResponseHandlerJSProvider extends JSPredefinedLibraryProvider {
  private static final Logger LOG = Logger.getInstance("#" + HttpResponseHandlerJSProvider.class.getName());
  private static final String LIBRARY_NAME = "HTTP Response Handler";
  /**
   * Public so other code can reuse the same resolved file; a lookup failure logs a warning and
   * yields null instead of throwing.
   */
  public static final AtomicNullableLazyValue<VirtualFile> LIBRARY_FILE =
      new AtomicNullableLazyValue<VirtualFile>() {
        @Override
        protected @Nullable VirtualFile compute() {
            final URL libFileUrl = HttpResponseHandlerJSProvider.class.getResource("/com/intellij/ws/rest/client/stubs/http-client-stub.js");
            if (libFileUrl == null) {
              LOG.warn("Can not find URL for 'http-client-stub.js', the installation is possibly broken.");
              return null;
            }
            // A resource URL can exist without a matching virtual file, which is treated like a
            // missing resource.
            final VirtualFile file = VfsUtil.findFileByURL(libFileUrl);
            if (file == null) {
              LOG.warn("Can not find 'http-client-stub.js' by url " + libFileUrl.toExternalForm());
              return null;
            }
            return file;
        }
      };

  @Override
  public @NotNull ScriptingLibraryModel[] getPredefinedLibraries(@NotNull Project project) {
    final VirtualFile libFile = LIBRARY_FILE.getValue();
    if (libFile != null) {
      final ScriptingLibraryModel libraryModel =
          ScriptingLibraryModel.createPredefinedLibrary(LIBRARY_NAME, new VirtualFile[]{libFile}, false);
      return new ScriptingLibraryModel[] {libraryModel};
    }
    // Returning no library avoids building a model around a null file.
    return ScriptingLibraryModel.EMPTY_ARRAY;
  }

  @Override
  public Collection<VirtualFile> getFilesForGlobalsProcessing() {
    // The stub contributes no files to global processing.
    return ContainerUtil.emptyList();
  }
}
