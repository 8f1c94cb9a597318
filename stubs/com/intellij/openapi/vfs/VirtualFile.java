// Stand-in for the platform's virtual file (Java, so that Kotlin reads its getters as properties too): a file of the local
// disk (LocalVirtualFile) or of memory.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public abstract String getName();

  public CharSequence getNameSequence() {
    return getName();
  }

  public abstract String getPath();

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public abstract VirtualFile getParent();

  public abstract VirtualFile[] getChildren();

  public abstract long getLength();

  public abstract long getTimeStamp();

  /** Changes whenever the file is written: its time stamp on disk. */
  public long getModificationStamp() {
    // The platform instead keeps a separate change counter that is not the disk time stamp.
    return getTimeStamp();
  }

  public abstract byte[] contentsToByteArray();

  public abstract InputStream getInputStream();

  public abstract OutputStream getOutputStream(Object requestor);

  public Path toNioPath() {
    return Paths.get(getPath());
  }

  public String getUrl() {
    return "file://" + getPath();
  }

  public String getCanonicalPath() {
    return getPath();
  }

  public NewVirtualFileSystem getFileSystem() {
    return LocalFileSystem.getInstance();
  }

  public String getPresentableUrl() {
    return getPath();
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public Charset getCharset() {
    // Fixed here; the platform's gives the file's detected or configured encoding.
    return StandardCharsets.UTF_8;
  }

  public FileType getFileType() {
    return FileTypeRegistry.getInstance().getFileTypeByFileName(getName());
  }

  public boolean isWritable() {
    // Fixed here; the platform's reflects whether the file can be written.
    return true;
  }

  /** Whether the file is on this machine's disk. */
  public boolean isInLocalFileSystem() {
    return this instanceof LocalVirtualFile;
  }

  public boolean exists() {
    return isValid();
  }

  public VirtualFile findChild(String name) {
    for (VirtualFile child : getChildren()) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public VirtualFile findFileByRelativePath(String relPath) {
    VirtualFile file = this;
    for (String part : relPath.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      if (file == null) return null;
      file = part.equals("..") ? file.getParent() : file.findChild(part);
    }
    return file;
  }

  public void setBinaryContent(byte[] content) throws IOException {
    try (OutputStream out = getOutputStream(this)) {
      out.write(content);
    }
  }

  /**
   * Empty here; the platform's reloads the file's state from disk.
   */
  public void refresh(boolean asynchronous, boolean recursive) {
  }

  /** A new empty file in this folder; fails when one of that name exists. */
  public VirtualFile createChildData(Object requestor, String name) throws IOException {
    return new LocalVirtualFile(Files.createFile(toNioPath().resolve(name)));
  }

  /** Gives the file a new name in its folder. */
  public void rename(Object requestor, String newName) throws IOException {
    // Only LocalVirtualFile renames here; the platform's renames any file through its file system.
    throw new IOException(this + " cannot be renamed");
  }

  public VirtualFile findOrCreateChildData(Object requestor, String name) throws IOException {
    VirtualFile child = findChild(name);
    return child != null ? child : createChildData(requestor, name);
  }

  @Override
  public String toString() {
    return getUrl();
  }
}
