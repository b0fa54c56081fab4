package jp.co.weltalin.android.vassist.alarmcheck;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Progress and the open stream are held in fields, so one instance should run only one extract at
 * a time.
 */
public class ZipExtractor {
  private int bytesWritten = 0;
  private BufferedOutputStream outputStream = null;

  /**
   * Counts uncompressed bytes from the last extract call, including partial output when it failed.
   */
  public int getBytesWritten() {
    return bytesWritten;
  }

  /**
   * Unzips an InputStream containing zip data to the specified directory.
   *
   * @param zipInputStream
   *          InputStream containing zip data
   * @param destDirectory
   *          String specifying the directory the zip file should be unzipped to
   */
  public boolean extract(InputStream zipInputStream, String destDirectory) {
    final int BUFFER = 4096;

    if (zipInputStream == null || destDirectory == null) {
      return false;
    }

    BufferedInputStream bufferedZipClientStream;
    ZipInputStream zis;
    boolean success = false;

    // destDirectory is joined to entry names by plain concatenation, so it must end with a
    // separator, as in "/d/" + "a/b.txt". mkdir creates only the last directory level.
    new File(destDirectory).mkdir();

    try {
      bufferedZipClientStream = new BufferedInputStream(zipInputStream, 32768);
      zis = new ZipInputStream(bufferedZipClientStream);
    } catch (RuntimeException ex) {
      return false;
    }

    try {
      ZipEntry ze;
      bytesWritten = 0;

      while ((ze = zis.getNextEntry()) != null) {
        outputStream = null;
        int count;
        byte data[] = new byte[BUFFER];

        String entryName = ze.getName();
        // reject entries that would escape the destination directory
        for (String part : entryName.split("[/\\\\]")) {
          if ("..".equals(part)) {
            throw new IOException("Invalid zip entry: " + entryName);
          }
        }
        if (ze.isDirectory()) {
          File f = new File(destDirectory + entryName);
          if (!f.exists()) {
            f.mkdirs();
          }

        } else {
          String fullPath = destDirectory + entryName;
          // need to make sure that the entire path down
          // to the zip entry exists in the filesystem
          File subDirChecker = new File(fullPath.substring(0, fullPath.lastIndexOf("/")));
          subDirChecker.mkdirs();
          File output = new File(fullPath);
          outputStream = new BufferedOutputStream(new FileOutputStream(fullPath), 16384);

          while ((count = zis.read(data, 0, BUFFER)) != -1) {
            bytesWritten += count;
            outputStream.write(data, 0, count);
          }
          outputStream.flush();

          outputStream.close();
        }
      }
      zis.close();
      success = true;
    } catch (Exception ex) {
    }

    // Runs on both paths. After success this repeats the close, which ZipInputStream tolerates.
    try {
      zis.close();
    } catch (Exception ex) {
    }

    // Closes a file left half-written by a failure. If no file entry was opened, outputStream is
    // null and the exception is swallowed.
    try {
      outputStream.close();
      outputStream = null;
    } catch (Exception ex) {
    }

    return success;
  }

}
