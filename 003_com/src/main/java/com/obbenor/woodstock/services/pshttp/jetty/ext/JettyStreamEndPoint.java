package com.obbenor.woodstock.services.pshttp.jetty.ext;

import com.obbenor.woodstock.services.pshttp.jetty.ConduitStreamListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

import org.mortbay.io.bio.StreamEndPoint;

/** A Jetty end point on the streams of a perimeter conduit; closing it ends the conduit's job. */
public class JettyStreamEndPoint extends StreamEndPoint {
	private final InetAddress remoteAddress;
	private final ConduitStreamListener.JettyJob job;

	public JettyStreamEndPoint(InputStream in, OutputStream out, InetAddress remoteAddress, ConduitStreamListener.JettyJob job) {
		super(in, out);
		this.remoteAddress = remoteAddress;
		this.job = job;
	}

	public String getRemoteAddr() {
		return remoteAddress == null ? null : remoteAddress.getHostAddress();
	}

	public String getRemoteHost() {
		return remoteAddress == null ? null : remoteAddress.getHostName();
	}

	public void close() throws IOException {
		super.close();
		job.stop();
	}
}
