/*
 * Lets the image loader fetch network images through a supplied HttpClient instead of its own
 * connection, so requests use that client's configuration. getStreamFromNetwork issues a GET and
 * buffers the whole response body in memory before returning a stream over it.
 */
package com.quanelix.application.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.entity.BufferedHttpEntity;

import java.io.IOException;
import java.io.InputStream;

public class HttpClientImageDownloader extends BaseImageDownloader {
        private HttpClient httpClient;
        public HttpClientImageDownloader(Context context, HttpClient httpClient) {
            super(context);
            this.httpClient = httpClient;
        }
        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            HttpGet httpRequest = new HttpGet(imageUri);
            HttpResponse response = httpClient.execute(httpRequest);
            HttpEntity entity = response.getEntity();
            // Buffering reads the full body at this point, so the returned stream no longer
            // depends on the open connection.
            BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
            return bufferedEntity.getContent();
        }
}
