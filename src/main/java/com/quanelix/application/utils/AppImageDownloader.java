/*
 * Adds per-request headers to every image connection: when the image loader passes a Map as the
 * extra object, each entry is copied onto the HttpURLConnection that the base downloader builds.
 */
package com.quanelix.application.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Image downloader for the images the e-banking server serves behind a login. The screens hand the
 * request headers (the Authorization token) to the image loader through extraForDownloader; each
 * connection gets them here before it is opened.
 */
public class AppImageDownloader extends BaseImageDownloader {

    public AppImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // The base class builds and configures the connection. Headers are added afterwards, while
        // the connection is still unopened, because HttpURLConnection rejects request properties
        // once it is connected.
        HttpURLConnection connection = super.createConnection(url, extra);
        // Any other extra, null included, leaves the connection as the base class made it.
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> header : ((Map<?, ?>) extra).entrySet()) {
                // Entries with a null key or value are skipped. Other entries are sent in their
                // toString form, and a repeated key replaces the earlier value.
                if (header.getKey() != null && header.getValue() != null)
                    connection.setRequestProperty(header.getKey().toString(), header.getValue().toString());
            }
        }
        return connection;
    }
}
