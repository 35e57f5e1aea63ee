package com.obbenor.woodstock.packager.dataflow;

import com.obbenor.perimeter.api.Scheduler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One stage of a packaging pipeline: a data transform fed by its upstream stages and feeding its
 * downstream ones. Stages linked together form one pipeline, whichever stage they were linked
 * from. Waiting for the final report on any stage starts the pipeline: every transform is set
 * up, then each source stage (one made with a DT map, or one that nothing feeds) runs on the
 * scheduler and pushes its bytes downstream. The report comes when every stage is done, when one
 * fails, or on shutdown.
 */
public class DataFlowStage {
	private static final String PENDING = "PENDING";
	private static final String DONE = "DONE";
	private static final String FAILED = "FAILED";
	private static final String SHUTDOWN = "SHUTDOWN";

	private final Scheduler scheduler;
	private final DataTransform dt;
	private final DTInitParams params;
	private boolean source;
	final List<DataFlowStage> upstream = new ArrayList<DataFlowStage>();
	private final List<DataFlowStage> downstream = new ArrayList<DataFlowStage>();
	private Pipeline pipeline = new Pipeline(this);
	private volatile String status = PENDING;
	private Throwable failure;

	public DataFlowStage(Scheduler scheduler, Class dtClass, Map dtMap, DTInitParams params)
			throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		this.scheduler = scheduler;
		this.dt = (DataTransform) dtClass.getDeclaredConstructor().newInstance();
		this.dt.stage = this;
		this.params = params;
		this.source = dtMap != null;
	}

	public void addDownstreamStage(DataFlowStage next) {
		downstream.add(next);
		next.upstream.add(this);
		pipeline.join(next.pipeline);
	}

	/** Starts the pipeline if need be; null when it has not ended within the time. */
	public FinalReport waitForFinalReport(long timeoutMillis) {
		Pipeline p = pipeline;
		synchronized (p) {
			if (!p.started)
				p.start();
			long until = System.currentTimeMillis() + timeoutMillis;
			while (p.report == null) {
				long left = until - System.currentTimeMillis();
				if (left <= 0)
					return null;
				try {
					p.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			return p.report;
		}
	}

	/** Stops the pipeline: stages not done yet end as SHUTDOWN. */
	public void shutdown() {
		synchronized (pipeline) {
			pipeline.stopped = true;
			pipeline.check();
		}
	}

	void emit(byte[] b, int off, int len) throws Exception {
		checkRunning();
		for (DataFlowStage next : downstream)
			next.receive(this, b, off, len);
	}

	void finish() throws Exception {
		checkRunning();
		synchronized (pipeline) {
			if (status == PENDING)
				status = DONE;
		}
		for (DataFlowStage next : downstream)
			next.upstreamEnded(this);
		synchronized (pipeline) {
			pipeline.check();
		}
	}

	private void checkRunning() {
		if (pipeline.stopped || pipeline.failed)
			throw new Stopped();
	}

	private synchronized void receive(DataFlowStage from, byte[] b, int off, int len) {
		if (status != PENDING)
			return;
		try {
			dt.data(upstream.indexOf(from), b, off, len);
		} catch (Throwable t) {
			fail(t);
		}
	}

	private synchronized void upstreamEnded(DataFlowStage from) {
		if (status != PENDING)
			return;
		try {
			dt.end(upstream.indexOf(from));
		} catch (Throwable t) {
			fail(t);
		}
	}

	private void run() {
		try {
			dt.run();
		} catch (Throwable t) {
			fail(t);
		}
	}

	private void fail(Throwable t) {
		synchronized (pipeline) {
			if (status == PENDING) {
				if (t instanceof Stopped) {
					status = SHUTDOWN;
				} else {
					status = FAILED;
					failure = t;
					pipeline.failed = true;
				}
			}
			pipeline.check();
		}
	}

	/** Thrown into a stage that still works when the pipeline has failed or was shut down. */
	private static class Stopped extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private static class Pipeline {
		final List<DataFlowStage> stages = new ArrayList<DataFlowStage>();
		boolean started;
		volatile boolean stopped;
		volatile boolean failed;
		FinalReport report;

		Pipeline(DataFlowStage first) {
			stages.add(first);
		}

		void join(Pipeline other) {
			if (other == this)
				return;
			for (DataFlowStage s : other.stages) {
				s.pipeline = this;
				stages.add(s);
			}
		}

		void start() {
			started = true;
			for (DataFlowStage s : stages) {
				try {
					if (s.source && !s.upstream.isEmpty())
						throw new IllegalStateException("A source stage takes no input");
					// a stage that nothing feeds is a source too, made with a DT map or not
					s.source = s.upstream.isEmpty();
					s.dt.init(s.params);
				} catch (Throwable t) {
					s.fail(t);
				}
			}
			for (final DataFlowStage s : stages) {
				if (s.source && !failed) {
					s.scheduler.submit(new Runnable() {
						public void run() {
							s.run();
						}
					});
				}
			}
		}

		/** Makes the report once every stage is done, one failed, or the pipeline was stopped. */
		void check() {
			if (report != null)
				return;
			boolean allDone = true;
			for (DataFlowStage s : stages)
				allDone &= s.status == DONE;
			if (!allDone && !failed && !stopped)
				return;
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				Element root = doc.createElement("stages");
				root.setAttribute("status", failed ? FAILED : stopped ? SHUTDOWN : "SUCCESS");
				doc.appendChild(root);
				for (DataFlowStage s : stages) {
					if (s.status == PENDING)
						s.status = SHUTDOWN;
					Element stage = doc.createElement("stage");
					stage.setAttribute("name", s.dt.getClass().getSimpleName());
					stage.setAttribute("status", s.status);
					if (s.failure != null) {
						Element e = doc.createElement("exception-class");
						e.setTextContent(s.failure.getClass().getName());
						stage.appendChild(e);
						e = doc.createElement("exception-message");
						e.setTextContent(String.valueOf(s.failure.getMessage()));
						stage.appendChild(e);
					}
					root.appendChild(stage);
				}
				report = new FinalReport(doc);
			} catch (ParserConfigurationException e) {
				throw new IllegalStateException(e);
			}
			notifyAll();
		}
	}
}
