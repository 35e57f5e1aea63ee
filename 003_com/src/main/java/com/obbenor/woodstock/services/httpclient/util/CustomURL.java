package com.obbenor.woodstock.services.httpclient.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/** An HTTP(S) end point: host, port (80 or 443 when the URL names none), path ("/" when empty) and query. */
public class CustomURL {
    private final URI uri;

    public CustomURL(String url) throws MalformedURLException {
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
        if (uri.getHost() == null)
            throw new MalformedURLException("No host in " + url);
    }

    public String getHost() {
        return uri.getHost();
    }

    public int getPort() {
        if (uri.getPort() != -1)
            return uri.getPort();
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    public String getPath() {
        String path = uri.getRawPath();
        return path == null || path.length() == 0 ? "/" : path;
    }

    public String getQuery() {
        return uri.getRawQuery();
    }
}
