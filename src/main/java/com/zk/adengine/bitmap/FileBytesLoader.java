/*
 * Reads whole files into byte arrays and keeps each result per path until clear is called. The map
 * lock covers only finding or creating a CachedFile; the read is locked per file, so different
 * files can be read in parallel while callers for one file share a single read.
 */
package com.zk.adengine.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

class FileBytesLoader {

  HashMap<String, CachedFile> readers = new HashMap<String, CachedFile>();

  public synchronized void clear() {
    readers.clear();
  }

  /**
   * returns the bytes of a file
   */
  public byte[] readBytes(final String path) {
    CachedFile file = null;
    synchronized (this) {
      file = readers.get(path);
      if (file == null) {
        file = new CachedFile(path);
        readers.put(path, file);
      }
    }
    return file.readBytes();
  }

  class CachedFile {
    String path;
    byte[] data;

    CachedFile(String path) {
      this.path = path;
    }

    public synchronized byte[] readBytes() {
      if (data != null) {
        return data;
      }
      FileInputStream fis = null;
      try {
        File file = new File(path);
        fis = new FileInputStream(file);

        // The buffer is sized from File.length; if the stream ends early the loop stops and the
        // unread tail stays zero.
        int size = (int) file.length();
        data = new byte[size];

        int totalRead = 0;
        while (totalRead < size) {
          int readSize = size - totalRead;
          int readAmount = fis.read(data, totalRead, readSize);
          if (readAmount == -1) {
            break;
          }
          totalRead += readAmount;
        }
      } catch (Exception e) {
        // Any error leaves data null, so the next call tries the file again.
        data = null;
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException e) {}
        }
      }
      return data;
    }
  }

}
