/*
 * Downloads a firmware binary from a URL on a new background thread, buffers the whole body in
 * memory, takes the firmware version from the file name, and reports to a listener on the UI
 * thread. The file name comes from the part of the Content-Disposition header after "filename="
 * when that header is present, otherwise from the last URL path segment, and double quotes are
 * then stripped. Success needs an HTTP 200 response and a file name that parses. A non-200
 * response, an unparseable name or a thrown exception instead reaches the single failure callback
 * after the connection is disconnected. A null listener gets no callback.
 */
package com.taldera.atak.firmware;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.firmware.GTFirmwareVersion;
import com.taldera.android.sdk.logs.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class GTFirmwareDownloadHelper
{
    /**
     * Bytes read from the response stream per read call.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Marker searched for in the Content-Disposition header; the file name is everything after it.
     */
    private static final String KEY_FILENAME = "filename=";

    public interface GTFirmwareDownloadHelperListener
    {
        void onDownloadedFirmware(GTFirmwareVersion firmwareVersion, byte[] firmwareFileData);

        void onFailedToDownloadFirmware();
    }

    public static void downloadFirmwareFromUrl(final String fileURL, final GTFirmwareDownloadHelperListener firmwareDownloadHelperListener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection httpConn = null;
                try
                {
                    URL url = new URL(fileURL);
                    httpConn = (HttpURLConnection) url.openConnection();
                    // Sends the request and blocks this background thread until the status line
                    // arrives.
                    int responseCode = httpConn.getResponseCode();

                    // always check HTTP response code first
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        String fileName = "";
                        String disposition = httpConn.getHeaderField("Content-Disposition");
                        String contentType = httpConn.getContentType();
                        int contentLength = httpConn.getContentLength();

                        if (disposition != null)
                        {
                            // extracts file name from header field
                            int index = disposition.indexOf(KEY_FILENAME);
                            // The substring runs to the end of the header, so for attachment;
                            // filename="0.17.31.bin" it yields "0.17.31.bin", and the quotes are
                            // removed below.
                            if (index > 0)
                            {
                                fileName = disposition.substring(index + KEY_FILENAME.length(),
                                        disposition.length()).trim();
                            }
                        }
                        else
                        {
                            // extracts file name from URL
                            fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1);
                        }

                        fileName = fileName.replaceAll("\"", "");
                        Logger.d("Content-Type = %s", contentType);
                        Logger.d("Content-Disposition = %s", disposition);
                        Logger.d("Content-Length = %s", contentLength);
                        Logger.d("fileName = %s", fileName);

                        // opens input stream from the HTTP connection
                        InputStream inputStream = httpConn.getInputStream();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                        int bytesRead = -1;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        try
                        {
                            // read returns -1 at end of stream, and only bytesRead bytes from each
                            // pass are copied, so a partly filled last buffer adds no stale bytes.
                            while ((bytesRead = inputStream.read(buffer)) != -1)
                            {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        }
                        finally
                        {
                            // Closes the stream even when a read throws; that exception then goes
                            // to the outer catch and the failure callback.
                            inputStream.close();
                        }

                        outputStream.close();

                        Logger.d("File downloaded. Parsing Firmware Version from FileName");
                        final GTFirmwareVersion firmwareVersion = parseFirmwareVersionFromFileName(fileName);
                        if (firmwareVersion != null)
                        {
                            Logger.d("Successfully parse firmware file name into firmware version %s", firmwareVersion.toString());
                            // The bytes are copied out on the worker thread so the UI-thread
                            // callback receives a finished array.
                            final byte[] firmwareFileData = outputStream.toByteArray();
                            // Success is posted to the UI thread, so the listener never runs on
                            // the download thread.
                            TaldeRa.INSTANCE.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (firmwareDownloadHelperListener != null)
                                    {
                                        firmwareDownloadHelperListener.onDownloadedFirmware(firmwareVersion, firmwareFileData);
                                    }
                                }
                            });
                            // Returning skips the failure post below; the finally block still
                            // disconnects.
                            return;
                        }
                        else
                        {
                            Logger.d("Unable to parse firmware file name: %s", fileName);
                        }
                    }
                    else
                    {
                        Logger.d("No file to download. Server replied HTTP code: %d", responseCode);
                    }
                    httpConn.disconnect();
                }
                catch (Exception ex)
                {
                    Logger.w(ex);
                }
                finally
                {
                    if (httpConn != null)
                    {
                        httpConn.disconnect();
                    }
                }

                // Reached after a non-200 response, an unparseable file name, or any exception,
                // each of which reports the same failure.
                TaldeRa.INSTANCE.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(firmwareDownloadHelperListener != null)
                        {
                            firmwareDownloadHelperListener.onFailedToDownloadFirmware();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Accepts major.minor.build.bin, for example 1.2.3.bin gives 1.2.3, or minor.build.bin, for
     * example 17.31.bin gives 0.17.31 with major set to zero. Any other part count, an extension
     * that is not exactly "bin", a null name, or a part that is not an integer returns null.
     */
    static GTFirmwareVersion parseFirmwareVersionFromFileName(String firmwareFileName)
    {
        try
        {
            if (firmwareFileName != null)
            {
                // The dot is escaped because split takes a regular expression.
                String[] parts = firmwareFileName.split("\\." );
                if (parts.length == 4)
                {
                    String binaryPart = parts[3];
                    if (binaryPart.equals("bin"))
                    {
                        int major = Integer.parseInt(parts[0]);
                        int minor = Integer.parseInt(parts[1]);
                        int build = Integer.parseInt(parts[2]);

                        return new GTFirmwareVersion(major, minor, build);
                    }
                }
                else if (parts.length == 3)
                {
                    String binaryPart = parts[2];
                    if (binaryPart.equals("bin"))
                    {
                        int major = 0; // Zero Major
                        int minor = Integer.parseInt(parts[0]);
                        int build = Integer.parseInt(parts[1]);

                        return new GTFirmwareVersion(major, minor, build);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A NumberFormatException from a non-numeric part ends up here and yields null.
            Logger.w(ex);
        }

        return null;
    }
}
