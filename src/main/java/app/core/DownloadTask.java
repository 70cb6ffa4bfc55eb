/*
 * Downloads config.url to config.savePath through a ".tmp" file beside it, with an MD5 check,
 * resuming and progress callbacks. download does the whole job in one call. It may return an
 * existing file whose MD5 matches. Otherwise it opens the connection, adding a Range header when a
 * partial temp file is kept, and follows one redirect by hand. It then compares 512 overlap bytes
 * against the disk, streams the rest into the temp file and renames it. close clears active, which
 * download checks between steps and after every chunk, so a call from another thread cancels it;
 * several branches call close and then restart download recursively.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class DownloadTask implements Closeable {
    public DownloadConfig config;
    public InputStream input;
    public DownloadListener listener;
    public HttpURLConnection connection;
    public long totalLength;
    /**
     * Cleared by close; download tests it at each checkpoint and throws once it is false.
     */
    public boolean active = false;
    /**
     * Offset for the Range header, kept 512 bytes before the end of the temp file so those bytes
     * come back and can be compared.
     */
    public long rangeStart;
    public String tempPath;
    public String savePath;
    public int responseCode = 0;
    /**
     * Starts from config and is switched off when the response shows no byte-range support.
     */
    public boolean resumable;

    public DownloadTask(DownloadConfig config, DownloadListener listener) {
        this.config = config;
        this.listener = listener;
        this.resumable = config.resumable;
    }

    /**
     * Can run more than once: input is set to null so a later openInputStream reads from the next
     * connection instead of the closed stream.
     */
    @Override
    public void close() {
        this.active = false;
        if (this.input != null) {
            if (this.input != null) {
                try {
                    this.input.close();
                } catch (Throwable ignored) {
                }
                input = null;
            }
        }
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    /**
     * Returns the finished file. Any checked exception is rethrown unchecked through sneakyThrow,
     * so callers get an IOException even though no throws clause declares one.
     */
    public File download() {
        try {
            active = true;
            savePath = config.savePath;
            File output;
            // An empty savePath still reports 0 of 0 progress before failing.
            if (TextUtils.isEmpty(savePath)) {
                if (listener != null) {
                    ((ProgressCallback) listener).onProgress(0L, 0L);
                }
                throw new RuntimeException("savePath is null");
            }
            File saveFile = new File(savePath);
            tempPath = savePath + ".tmp";
            output = new File(tempPath);
            String expectedMd5 = config.md5;
            // When an MD5 is expected, an existing final file is hashed and returned untouched on
            // a match. Otherwise it is deleted and downloaded again. The temp file is removed
            // first in both cases.
            if ((!TextUtils.isEmpty(expectedMd5)) && (saveFile.exists())) {
                if (listener != null) {
                    ((ProgressCallback) listener).onProgress(saveFile.length(), saveFile.length());
                }
                StringUtils.deleteFile(output);
                String fileMD5;
                try {
                    MessageDigest digest;
                    try {
                        digest = MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException e) {
                        LogUtil.log("MD5Utils", "Initialize md5 failed", e);
                        digest = null;
                    }
                    if (digest != null) {
                        InputStream fileInput = new FileInputStream(saveFile);
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = fileInput.read(buffer)) > 0) {
                            digest.update(buffer, 0, read);
                        }
                        fileInput.close();
                        byte[] hash = digest.digest();
                        StringBuffer hex = new StringBuffer(hash.length * 2);
                        // Each byte becomes two hex characters, high nibble first, looked up in
                        // Md5Utils.HEX_DIGITS.
                        for (byte b : hash) {
                            hex.append(Md5Utils.HEX_DIGITS[(b & 0xf0) >> 4]);
                            hex.append(Md5Utils.HEX_DIGITS[b & 0xf]);
                        }
                        fileMD5 = hex.toString();
                    } else {
                        fileMD5 = "";
                    }
                } catch (IOException e) {
                    LogUtil.log("MD5Utils", "", e);
                    fileMD5 = null;
                }
                // A null or empty computed hash never equals the non-empty expected value, so a
                // failed hash deletes the file.
                if (expectedMd5.equalsIgnoreCase(fileMD5)) {
                    return saveFile;
                }
                StringUtils.deleteFile(saveFile);
            }
            if (!active) {
                throw new RuntimeException("download task is canceled!");
            }
            rangeStart = 0;
            // For example, 10,000 bytes already in the temp file give rangeStart 9,488, which is
            // sent as bytes=9488-. A temp file of 512 bytes or less is discarded instead.
            if (resumable) {
                long resumeLength = output.length();
                if (resumeLength > 512) {
                    rangeStart = resumeLength - 512;
                } else {
                    StringUtils.deleteFile(output);
                    rangeStart = 0;
                }
            }
            if (!active) {
                throw new RuntimeException("download task is canceled!");
            }
            // applyRequestHeaders must run after the connection is assigned and before
            // getResponseCode, which sends the request.
            connection = (HttpURLConnection) new URL(config.url).openConnection();
            applyRequestHeaders();
            int responseCode = connection.getResponseCode();
            // Only 301, 302 and 303 are handled, and only one hop. A Set-Cookie value from the
            // redirect response is sent as Cookie on the new connection; a non-network Location
            // keeps the first connection.
            if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) || (responseCode == HttpURLConnection.HTTP_MOVED_PERM)
                    || (responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
                String location = connection.getHeaderField("Location");
                if (URLUtil.isNetworkUrl(location)) {
                    String cookies = connection.getHeaderField("Set-Cookie");
                    connection.disconnect();
                    connection = (HttpURLConnection) new URL(location).openConnection();
                    applyRequestHeaders();
                    if ((cookies != null) && (cookies != "")) {
                        connection.setRequestProperty("Cookie", cookies);
                    }
                }
            }
            // A final code of 300 or more fails the download with the code and the URL-decoded
            // status message.
            this.responseCode = connection.getResponseCode();
            if (this.responseCode >= 300) {
                throw new IOException(
                        this.responseCode + "  " + (connection != null ? URLDecoder.decode(connection.getResponseMessage(),
                                config.charset) : ""));
            }
            // For a ranged request this is the length of the partial response, counting only bytes
            // from rangeStart on.
            totalLength = contentLength();
            // Range support is read from Accept-Ranges, or from Content-Range when that header is
            // absent. If neither mentions bytes, resumable becomes false and the temp file is
            // rewritten from the start.
            if (resumable) {
                String acceptRanges = connection == null ? null : connection.getHeaderField("Accept-Ranges");
                if (acceptRanges != null) {
                    resumable = acceptRanges.contains("bytes");
                } else {
                    String contentRange = connection == null ? null : connection.getHeaderField("Content-Range");
                    resumable = (contentRange != null) && (contentRange.contains("bytes"));
                }
            }
            if (!active) {
                throw new RuntimeException("download task is canceled!");
            }
            InputStream responseStream = openInputStream();
            if (responseStream == null) {
                return null;
            }
            output = new File(savePath);
            File tempFile = new File(tempPath);
            FileInputStream savedInput = null;

            // Reuse the saved file when its size and first bytes match the remote content
            try {
                long fileSize;
                // The expected size comes from config.fileLength when positive, else from the
                // response length.
                if (config.fileLength > 0) {
                    fileSize = config.fileLength;
                } else {
                    fileSize = contentLength();
                }
                // A saved file of the expected size over 512 bytes is kept when its first 512
                // bytes equal the first 512 of the response. On a mismatch it is deleted and the
                // whole download restarts; in every other case the saved file is simply deleted.
                if (output.exists() && fileSize > 0 && output.length() == fileSize && fileSize - 512 > 0) {
                    savedInput = new FileInputStream(output);
                    byte[] diskTop = StringUtils.readBytes(savedInput, 0L, 512L);
                    byte[] netTop = StringUtils.readBytes(responseStream, 0L, 512L);
                    if (Arrays.equals(netTop, diskTop)) {
                        StringUtils.deleteFile(tempFile);
                        try {
                            savedInput.close();
                        } catch (Throwable ignored) {
                        }
                        return output;
                    }
                    try {
                        savedInput.close();
                    } catch (Throwable ignored) {
                    }
                    StringUtils.deleteFile(output);
                    close();
                    return download();
                } else {
                    StringUtils.deleteFile(output);
                }
            } catch (Throwable t) {
                if (savedInput != null) {
                    try {
                        savedInput.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw t;
            }

            // A directory sitting at the temp path is removed, then an empty temp file is created,
            // with parent directories made when needed.
            File saveTmpFile = new File(tempPath);
            if (saveTmpFile.isDirectory()) {
                StringUtils.deleteFile(saveTmpFile);
            }
            if (!saveTmpFile.exists()) {
                File tempDir = saveTmpFile.getParentFile();
                if (tempDir.exists() || tempDir.mkdirs()) {
                    saveTmpFile.createNewFile();
                }
            }
            long saveFileLen = saveTmpFile.length();
            if (resumable && saveFileLen > 0) {
                // The last 512 bytes on disk must match the start of the ranged response
                FileInputStream fis = null;
                try {
                    // A temp file of 512 bytes or less cannot supply the overlap, so it is deleted
                    // and the download restarts.
                    long tailStart = saveFileLen - 512;
                    if (tailStart <= 0) {
                        StringUtils.deleteFile(saveTmpFile);
                        close();
                        return download();
                    }
                    fis = new FileInputStream(saveTmpFile);
                    // The response starts at rangeStart, so its first 512 bytes must equal the
                    // last 512 on disk; any difference deletes the temp file and restarts. Reading
                    // them here also consumes the overlap, so appended data continues exactly at
                    // the file's end.
                    byte[] diskTail = StringUtils.readBytes(fis, tailStart, 512L);
                    byte[] netTop = StringUtils.readBytes(responseStream, 0L, 512L);
                    if (!Arrays.equals(netTop, diskTail)) {
                        try {
                            fis.close();
                        } catch (Throwable ignored) {
                        }
                        StringUtils.deleteFile(saveTmpFile);
                        close();
                        return download();
                    }
                } catch (Throwable t) {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    throw t;
                }
                try {
                    fis.close();
                } catch (Throwable ignored) {
                }
            }
            FileOutputStream outputStream;
            // Appends only when resuming. Otherwise the temp file is truncated and progress counts
            // from zero.
            if (resumable) {
                outputStream = new FileOutputStream(saveTmpFile, true);
            } else {
                outputStream = new FileOutputStream(saveTmpFile);
                saveFileLen = 0;
            }
            // Total for progress is bytes still to come plus bytes on disk, minus the overlap of a
            // resume: 5,512 reported plus 10,000 on disk minus 512 gives 15,000.
            long contentLength = totalLength + saveFileLen + (resumable && rangeStart > 0 ? -512 : 0);

            BufferedInputStream bis = new BufferedInputStream(responseStream);
            BufferedOutputStream bos = null;

            // The first failure from the copy loop is held until both streams are closed, then
            // rethrown.
            Throwable throwable = null;
            try {
                bos = new BufferedOutputStream(outputStream);
                if (listener != null) {
                    ((ProgressCallback) listener).onProgress(saveFileLen, contentLength);
                }
                int len;
                byte[] buffer = new byte[4096];

                while ((len = bis.read(buffer)) != -1) {
                    // If the target directory disappears mid-download, it is recreated and the
                    // download fails.
                    if (!saveTmpFile.getParentFile().exists()) {
                        saveTmpFile.getParentFile().mkdirs();
                        throw new IOException("parent be deleted!");
                    }
                    bos.write(buffer, 0, len);
                    saveFileLen += len;

                    if (listener != null) {
                        ((ProgressCallback) listener).onProgress(saveFileLen, contentLength);
                    }
                    // Written bytes are flushed before aborting so the temp file keeps everything
                    // received.
                    if (!active) {
                        bos.flush();
                        throw new IOException("canceled");
                    }
                }
                bos.flush();
                if (listener != null) {
                    ((ProgressCallback) listener).onProgress(saveFileLen, contentLength);
                }
            } catch (Throwable e) {
                throwable = e;
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (Throwable ignored) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable ignored) {
                }
            }

            if (throwable != null) {
                throw throwable;
            }

            // The temp file itself is returned when both paths are equal or the rename fails.
            if (!savePath.equals(tempPath)) {
                output = new File(savePath);
                if (saveTmpFile.renameTo(output)) {
                    return output;
                }
            }
            return saveTmpFile;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uses one timeout for both connect and read. The Range header is added only when rangeStart
     * is positive, so rangeStart must be set before this runs. Below KitKat the connection is also
     * asked to close after the request.
     */
    public final void applyRequestHeaders() throws ProtocolException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            connection.setRequestProperty("Connection", "close");
        }
        connection.setReadTimeout(config.timeout);
        connection.setConnectTimeout(config.timeout);
        connection.setRequestMethod("GET");
        connection.setInstanceFollowRedirects(true);
        if (this.rangeStart > 0) {
            connection.setRequestProperty("RANGE", "bytes=" + this.rangeStart + "-");
        }
    }

    /**
     * Falls back to the stream's available(), which counts only bytes readable without blocking,
     * when Content-Length is missing or below 1. Returns 0 when both fail.
     */
    public long contentLength() {
        long contentLength = 0;
        if (connection != null) {
            try {
                contentLength = connection.getContentLength();
            } catch (Throwable ignored) {
            }
            if (contentLength < 1L) {
                try {
                    contentLength = openInputStream().available();
                } catch (Throwable ignored) {
                }
            }
        } else {
            try {
                contentLength = openInputStream().available();
            } catch (Throwable ignored) {
            }
        }
        return contentLength;
    }

    /**
     * Opens the response body once and caches it in input; codes of 400 and above give null. Calls
     * getResponseCode, which sends the request if it has not been sent yet.
     */
    public InputStream openInputStream() throws IOException {
        if ((connection != null) && (input == null)) {
            input = connection.getResponseCode() >= 400 ? null : connection.getInputStream();
        }
        return this.input;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing checks it at runtime and the original throwable
        // propagates. The RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
