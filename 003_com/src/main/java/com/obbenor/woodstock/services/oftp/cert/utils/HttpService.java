package com.obbenor.woodstock.services.oftp.cert.utils;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.workflow.Document;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a document over HTTP, such as the CRL that a certificate's distribution point names.
 */
public class HttpService {

    /** The body that a GET of the URL answers, or null when the server answers other than 200. */
    public Document getDocument(IAudit logger, String groupID, String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                logger.log(groupID, 4, "HTTP " + con.getResponseCode() + " for " + url);
                return null;
            }
            Document doc = new Document();
            InputStream in = con.getInputStream();
            try {
                doc.setBody(in.readAllBytes());
            } finally {
                in.close();
            }
            return doc;
        } finally {
            con.disconnect();
        }
    }
}
