package com.ibm.b2b.component.utils.osgi;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * A retryable {@link ConditionalServiceExporter}. If a conditional export is not met, the conditional export is retried after a configured amount of time (the retry interval).
 * The method {@link #newBuilder(BundleContext)} should be used for creating an instance.
 * 
 * @see ConditionalServiceExporter
 * @see #newBuilder(BundleContext)
 */
public class RetryableConditionalServiceExporter implements ConditionalServiceExporter<Future<ServiceRegistration>> {
	
	/** Default timeout value for a conditional export. The default timeout is 5 minutes. */
	public static final int DEFAULT_TIMEOUT = 5;
	/** Default timeout unit */
	public static final TimeUnit DEFAULT_TIMEOUT_TIMEUNIT = TimeUnit.MINUTES;
	
	/** Default time unit for the conditional export scheduling. The default value is {@link TimeUnit#SECONDS} */
	public static final TimeUnit DEFAULT_SCHEDULING_TIMEUNIT = TimeUnit.SECONDS;
	/** Default scheduling interval. The default value is 5 */
	public static final int DEFAULT_RETRY_INTERVAL = 5;
	/** Default system delay before the first conditional export attempt. The default is 0 in the default time unit (sec) */
	public static final int DEFAULT_INITIAL_DELAY = 0;
	
	// Initialize the message catalog resource bundle
    private static final Logger LOG = Logger.getLogger(RetryableConditionalServiceExporter.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");

	// An async service exporter builder
	public static class AsyncServiceExporterBuilder {
		
		private final AsyncServiceExporterBuilderBean builderBean;
		
		private AsyncServiceExporterBuilder(BundleContext context) {
			builderBean = new AsyncServiceExporterBuilderBean(context);
		}
		
		/**
		 * The initial delay and retry interval share one unit. The setters validate them in this
		 * order, so an invalid interval leaves the new initial delay already applied.
		 */
		public AsyncServiceExporterBuilder schedulingInterval(long initialDelay, long retryInterval, TimeUnit schedulingUnit) {
			builderBean.setInitialDelay(initialDelay);
			builderBean.setRetryInterval(retryInterval);
			builderBean.setSchedulingUnit(schedulingUnit);
			return this;
		}
		
		public AsyncServiceExporterBuilder timeout(long timeout, TimeUnit timeoutUnit) {
			builderBean.setTimeout(timeout);
			builderBean.setTimeoutUnit(timeoutUnit);
			return this;
		}
		
		public AsyncServiceExporterBuilder onTimeout(OnServiceExportTimeout onTimeout) {
			builderBean.setOnTimeout(onTimeout);
			return this;
		}
		
		/**
		 * This is package-private, so only code in this package can replace the default executor.
		 */
		AsyncServiceExporterBuilder executor(ScheduledExecutorService executor) {
			builderBean.setExecutor(executor);
			return this;
		}
		
		public RetryableConditionalServiceExporter build() {
			return builderBean.build();
		}
		
	}
	
    public static class AsyncServiceExporterBuilderBean {
    	
    	private final BundleContext context;
    	
    	public void setOnTimeout(OnServiceExportTimeout onTimeout) {
			this.onTimeout = onTimeout;
		}

		private volatile long retryInterval = DEFAULT_RETRY_INTERVAL;
    	/**
    	 * The initial delay is not validated, unlike the interval and timeout.
    	 */
    	private long initialDelay = 0;
    	private volatile TimeUnit schedulingUnit = DEFAULT_SCHEDULING_TIMEUNIT;
    	private volatile long timeout = DEFAULT_TIMEOUT;
    	private volatile TimeUnit timeoutUnit = DEFAULT_TIMEOUT_TIMEUNIT;
    	private volatile OnServiceExportTimeout onTimeout = new OnServiceExportTimeout() {
    		public void timedOut(Object implementation, Set<String> interfaces, Dictionary<String,Object> properties) {
    		    if (LOG.isLoggable(Level.FINE)) {
    			    LOG.log(Level.FINE, "The impementation class {1} could not be exported within timeout {2} {3} on interface {4} with properties {5}", new Object[] {implementation, timeout, timeoutUnit, interfaces, properties });
    		    }
    		}
    	};
    	/**
    	 * Each builder bean gets its own single-thread pool unless one is supplied. With one
    	 * thread, all export attempts of an exporter run one after another. shutdown stops this
    	 * pool.
    	 */
    	private volatile ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    	
		public long getInitialDelay() {
			return initialDelay;
		}

		public void setInitialDelay(long initialDelay) {
			this.initialDelay = initialDelay;
		}
		
		
		private void setExecutor(ScheduledExecutorService executor) {
			this.executor = executor;
		}


		public long getRetryInterval() {
			return retryInterval;
		}
		
		/**
		 * The interval must be positive because it is passed as the fixed delay of
		 * scheduleWithFixedDelay. It is also used as the safety margin in the timeout check.
		 */
		public void setRetryInterval(long retryInterval) {
			if (retryInterval<=0)
				throw new IllegalArgumentException("The retryInterval must be positive");
			this.retryInterval = retryInterval;
		}

		public TimeUnit getSchedulingUnit() {
			return schedulingUnit;
		}
		
		/**
		 * The unit is applied to both the initial delay and the retry interval.
		 */
		public void setSchedulingUnit(TimeUnit schedulingUnit) {
			if (schedulingUnit == null)
				throw new IllegalArgumentException("The schedulingTimeUnit cannot be null");
			this.schedulingUnit = schedulingUnit;
		}

		public long getTimeout() {
			return timeout;
		}
		
		/**
		 * The timeout must be positive. It is converted to milliseconds and added to the current
		 * time when export is called.
		 */
		public void setTimeout(long timeout) {
			if (timeout<=0)
				throw new IllegalArgumentException("The timeout must be positive");
			this.timeout = timeout;
		}

		public TimeUnit getTimeoutUnit() {
			return timeoutUnit;
		}
		
		public void setTimeoutUnit(TimeUnit timeoutUnit) {
			if (timeoutUnit == null)
				throw new IllegalArgumentException("The timeoutUnit cannot be null");
			this.timeoutUnit = timeoutUnit;
		}

		public OnServiceExportTimeout getOnServiceExportTimeout() {
			return onTimeout;
		}
		
		public OnServiceExportTimeout getOnTimeout() {
			return onTimeout;
		}


		private AsyncServiceExporterBuilderBean(BundleContext context) {
			this.context = context;
		}

		/**
		 * The exporter receives the current values. Later setter calls on this bean do not affect
		 * an exporter that was already built.
		 */
		public RetryableConditionalServiceExporter build() {
			return new RetryableConditionalServiceExporter(context, initialDelay, retryInterval, schedulingUnit, timeout, timeoutUnit, onTimeout, executor);
		}
		
    }
	

	/**
	 * Create an instance of a builder, binds the builder to the bundle passed.
	 * @param context The bundle context used to export the service when it becomes ready.
	 * @return The builder instance
	 * @throws IllegalArgumentException In case that the context is null.
	 */
	public static AsyncServiceExporterBuilder newBuilder(BundleContext context) {
		// A null context is rejected here rather than later, when registerService would be called
		// on it in a pool thread.
		if (context==null)
			throw new IllegalArgumentException("The context cannot be null");
		return new AsyncServiceExporterBuilder(context);
	}
	
	/**
	 * This variant returns the mutable bean instead of the fluent builder. It applies the same
	 * null check.
	 */
	public static AsyncServiceExporterBuilderBean newBeanBuilder(BundleContext context) {
		if (context==null)
			throw new IllegalArgumentException("The context cannot be null");
		return new AsyncServiceExporterBuilderBean(context);
	}
	
	private final BundleContext context;
	private final ScheduledExecutorService executor;
	private final TimeUnit schedulingUnit;
	private final long initialDelay;
	private final long retryInterval;
	private final long timeout;
	private final TimeUnit timeoutUnit;
	private final Set<ServiceRegistration> registrations = new CopyOnWriteArraySet<ServiceRegistration>();
	private final OnServiceExportTimeout onTimeout;
	
	/**
	 * Instances are created only through the builder bean, which applies the validated values and
	 * defaults.
	 */
	private RetryableConditionalServiceExporter(BundleContext context, long initialDelay, long retryInterval, TimeUnit schedulingUnit, long timeout, TimeUnit timeoutUnit, OnServiceExportTimeout onTimeout, ScheduledExecutorService executor) {
		this.context = context;
		this.executor = executor;
		this.schedulingUnit = schedulingUnit;
		this.retryInterval = retryInterval;
		this.initialDelay = initialDelay;
		this.timeout = timeout;
		this.timeoutUnit = timeoutUnit;
		this.onTimeout = onTimeout;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.b2b.component.utils.osgi.ConditionalServiceExporter#export(com.ibm.b2b.component.utils.osgi.Condition, java.lang.Object, java.lang.String)
	 */
	public synchronized Future<ServiceRegistration> export(Condition condition, Object serviceImplementation, String aInterface) {
		// The single interface is wrapped in a set and paired with empty properties, then goes
		// through the general export path.
		Set<String> interfaces = new TreeSet<String>();
		interfaces.add(aInterface);
		return export(condition, serviceImplementation, interfaces, new Hashtable<String,Object>());
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.component.utils.osgi.ConditionalServiceExporter#export(com.ibm.b2b.component.utils.osgi.Condition, java.lang.Object, java.util.Set, java.util.Dictionary)
	 */
	public synchronized Future<ServiceRegistration> export(Condition condition, Object serviceImplementation, Set<String> interfaces, Dictionary<String, Object> properties) {
		// The deadline is fixed once, in wall-clock milliseconds, when export is called. For
		// example, 5 minutes converts to now + 300000.
		return exportIt(condition, serviceImplementation, interfaces, properties, System.currentTimeMillis()+TimeUnit.MILLISECONDS.convert(timeout, timeoutUnit));
	}

	/**
	 * Shuts down the exporter, unregisters all previously registered services.
	 */
	public synchronized void shutdown() {
		// The executor is stopped before unregistering, so pending retries cannot add
		// registrations while the loop runs.
		executor.shutdownNow();
		for (ServiceRegistration registration : registrations)
			registration.unregister();
	}

	/**
	 * The returned future completes only through cancellation of the periodic task. That happens
	 * after a registration, after a timeout, or when the caller cancels.
	 */
	private ExportFuture exportIt(final Condition condition, final Object serviceImplementation, final Set<String> interfaces, final Dictionary<String, Object> properties, final long timeoutTime) {
		final ExportFuture exportFuture = new ExportFuture();	
		// Schedule the conditional export execution
		ScheduledFuture<?> scheduleFuture;
		synchronized (exportFuture) {
		scheduleFuture = executor.scheduleWithFixedDelay(
			new Runnable() {
				public void run() {
					// The timeout check runs before the export, so a run that times out never
					// evaluates the condition. A run that either times out or registers the
					// service falls through and cancels the periodic task. Any other run returns
					// and waits for the next interval.
					if (!isTimedOut(timeoutTime, serviceImplementation, interfaces, properties) && !exportService(condition, serviceImplementation, interfaces, properties, exportFuture)) {
						return; // continue waiting for the condition
					}
					// the retry can be cancelled
					synchronized (exportFuture) {
						exportFuture.done = true;
						exportFuture.getScheduledFuture().cancel(false);
					}
				}
			},
			initialDelay,
			retryInterval,
			schedulingUnit
			);
		// Both get and cancel on the returned future throw IllegalStateException until this field
		// is set.
		exportFuture.setScheduledFuture(scheduleFuture);
		}
		return exportFuture;
	}


	/**
	 * Determines if the exportService method has timed out
	 * @param timeoutTime The time in milliseconds that defines the timeout time
	 * @param implementation The service implementation object
	 * @param interfaces The interfaces associated with the service implementation
	 * @param properties The properties associated with the service implementation
	 * @return True if the exportService method has timed out otherwise false.
	 */
	private boolean isTimedOut(long timeoutTime, Object implementation, Set<String> interfaces, Dictionary<String,Object> properties) {
		final long now = System.currentTimeMillis();
		// did not time out
		if (now<=timeoutTime && timeoutTime >= now + TimeUnit.MILLISECONDS.convert(retryInterval, schedulingUnit)) {
			return false;
		}
		onTimeout.timedOut(implementation, interfaces, properties);
		return true;
	}
	

	/**
	 * Export the service with the presented interfaces and properties if the condition is met, do nothing if the condition is not met
	 * @param condition The condition checker
	 * @param properties The properties associated with the service implementation
	 * @param interfaces The interfaces associated with the service implementation
	 * @param serviceImplementation The service implementation object
	 * @return True if the service was exported, otherwise false
	 */
	private boolean exportService(Condition condition, Object serviceImplementation, Set<String> interfaces, Dictionary<String, Object> properties, ExportFuture exportFuture) {
		// The shutdown check keeps a run that is still in flight from registering after shutdown
		// has started unregistering.
		if (!executor.isShutdown() && condition.isMet()) {
			ServiceRegistration registration = context.registerService(interfaces.toArray(new String[0]), serviceImplementation, properties);
			// Each registration is kept so that shutdown can unregister everything this exporter
			// registered.
			registrations.add(registration);
			exportFuture.setRegistration(registration);
			return true;
		}
		return false;
	}
	
	// The export future returned by the asynchronous exports  
	private static class ExportFuture implements Future<ServiceRegistration> {
		
		// variable denoting that the registration has been cancelled
		private volatile boolean cancelled = false;
		// variable denoting that the registration is done
		private volatile boolean done = false;
		// the scheduled future that will export the service upon a condition check
		private volatile ScheduledFuture<?> scheduledFuture;
		// the service registration
		private volatile ServiceRegistration registration;
		
		/* (non-Javadoc)
		 * @see java.util.concurrent.Future#cancel(boolean)
		 */
		public boolean cancel(boolean mayInterruptIfRunning) {
			if (scheduledFuture==null)
				throw new IllegalStateException("The scheduled future is not set and this is incorrect");
			else {
				scheduledFuture.cancel(mayInterruptIfRunning);
				cancelled = true;
				// The scheduled future is cancelled first, then the flag is set. The result
				// reports whether the export had not completed.
				return !done;
			}
		}

		// The registration setter
		private void setRegistration(ServiceRegistration registration) {
			this.registration = registration;
		}

		// The scheduled future getter
		private ScheduledFuture<?> getScheduledFuture() {
			return scheduledFuture;
		}
		
		// The scheduled future setter
		private void setScheduledFuture(ScheduledFuture<?> scheduledFuture) {
			this.scheduledFuture = scheduledFuture;
		}

		/* (non-Javadoc)
		 * @see java.util.concurrent.Future#isCancelled()
		 */
		public boolean isCancelled() {
			return cancelled;
		}

		/* (non-Javadoc)
		 * @see java.util.concurrent.Future#isDone()
		 */
		public boolean isDone() {
			return done;
		}

		/* (non-Javadoc)
		 * @see java.util.concurrent.Future#get()
		 */
		public ServiceRegistration get() throws InterruptedException, ExecutionException {
			// Cancelling through this future makes both get methods throw, even if a registration
			// was already stored.
			if (cancelled)
				throw new CancellationException();
			if (scheduledFuture==null)
				throw new IllegalStateException("The scheduled future is not set and this is incorrect");
			try {
				// This blocks until the periodic task is cancelled, which is its normal way to
				// finish. The resulting CancellationException is therefore expected and is only
				// logged. The registration is null when no export happened before the timeout.
				scheduledFuture.get();
			} catch (CancellationException e) {
		        if (LOG.isLoggable(Level.FINE)) {
			        LOG.log(Level.FINE, "The retry has been cancelled.");
			    }
			}
			return registration;
		}

		/* (non-Javadoc)
		 * @see java.util.concurrent.Future#get(long, java.util.concurrent.TimeUnit)
		 */
		public ServiceRegistration get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
			if (cancelled)
				throw new CancellationException();
			if (scheduledFuture==null)
				throw new IllegalStateException("The scheduled future is not set and this is incorrect");
			try {
				// The same blocking as the untimed get applies here. A TimeoutException from the
				// scheduled future propagates to the caller unchanged.
				scheduledFuture.get(timeout, unit);
			} catch (CancellationException e) {
		        if (LOG.isLoggable(Level.FINE)) {
			        LOG.log(Level.FINE, "The retry has been cancelled.");
			    }
			}
			return registration;
		}
		
	}
}
