/*
 * Client-side proxy that turns calls on the adapter interfaces into remote calls through the
 * RemoteRef inherited from RemoteStub. The static initializer fills a shared operation table,
 * resolves one reflective Method per remote method, and decides once which of two call protocols
 * every instance will use. Each public method then takes one of two paths. It either passes its
 * Method, its boxed arguments and a per-method hash to ref.invoke, or it opens a RemoteCall by
 * operation index, writes the arguments, invokes, reads the result and releases the call with
 * done. A checked exception that a method does not declare reaches the caller wrapped in
 * UnexpectedException.
 */
package com.ibm.b2b.services.msgfabric;

import com.obbenor.woodstock.services.IStoppableAdapterRMI;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Properties;

/**
 * Implements both IMessageFabricAdapterRMI and IStoppableAdapterRMI, so a single stub serves
 * callers typed as either interface.
 */
public final class MessageFabricAdapterRMIImpl_Stub extends RemoteStub implements IMessageFabricAdapterRMI, IStoppableAdapterRMI
{
	/**
	 * Remote method signatures in a fixed order. The index each method passes to newCall is a
	 * position in this array: checkMEGConnection is 0 and syncSend is 25. Reordering or inserting
	 * entries therefore changes which method the older protocol asks the server to run.
	 */
	private static final Operation[] operations;
	/**
	 * Sent with every older-protocol call so the server can reject a stub whose operation table
	 * does not match its own.
	 */
	private static final long interfaceHash = -8748166307589895768L;
	/**
	 * Fixes the serialization version of the stub, which is itself serialized when it is handed
	 * from one process to another.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * Set once in the static initializer and read at the start of every call. True selects
	 * RemoteRef.invoke(Remote, Method, Object[], long); false selects the operation-index
	 * protocol.
	 */
	private static boolean useNewInvoke;
	/**
	 * Handles for the newer protocol, read only when useNewInvoke is true. If one lookup fails,
	 * the initializer stops and the later handles stay null, which is why the flag is then forced
	 * to false.
	 */
	private static Method checkMEGConnectionMethod;
	private static Method getShutdownTimeoutMethod;
	private static Method getStatusMethod;
	private static Method getStatusByNameMethod;
	private static Method getStatusMessageMethod;
	private static Method getStatusMessageByNameMethod;
	private static Method handleServerShuttingdownMethod;
	private static Method messageMethod;
	private static Method pingMethod;
	private static Method refreshMethod;
	private static Method refreshAdapterMethod;
	private static Method requestReplyMethod;
	private static Method setNameMethod;
	private static Method setServiceNameMethod;
	private static Method setStatusMethod;
	private static Method setStatusWithNameMethod;
	private static Method setStatusMessageMethod;
	private static Method setStatusMessageWithNameMethod;
	private static Method shutdownAdapterMethod;
	private static Method startAdapterMethod;
	private static Method startupAdapterMethod;
	private static Method stopAdapterMethod;
	private static Method stopAdapterWithFlagMethod;
	private static Method supportCallsWhileShuttingDownMethod;
	private static Method syncReceiveMethod;
	private static Method syncSendMethod;
	/**
	 * Class objects cached lazily by the ternaries in the static initializer. Each one starts null
	 * and is assigned the first time it is needed, so each class name reaches classForName at most
	 * once.
	 */
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class messageFabricAdapterRMIClass;
	static Class propertiesClass;
	static Class adapterRMIClass;
	static Class stringClass;
	static Class stoppableAdapterRMIClass;
	static Class flatMessageClass;
	static Class workFlowContextClass;

	static
	{
		// Built before the try block, so the table is in place for the older protocol even when
		// the reflective lookups below fail.
		operations = (new Operation[] { new Operation("int checkMEGConnection(java.util.Properties)"), new Operation("long getShutdownTimeout()"), new Operation("int getStatus()"), new Operation("int getStatus(java.lang.String)"), new Operation("java.lang.String getStatusMessage()"),
				new Operation("java.lang.String getStatusMessage(java.lang.String)"), new Operation("void handleServerShuttingdown()"), new Operation("java.lang.String message(java.lang.String)"), new Operation("boolean ping()"), new Operation("boolean refresh(java.util.Properties)"),
				new Operation("void refreshAdapter(java.util.Properties)"), new Operation("com.ibm.b2b.services.msgfabric.FlatMessage requestReply(com.ibm.b2b.services.msgfabric.FlatMessage, java.util.Properties)"), new Operation("void setName(java.lang.String)"),
				new Operation("void setServiceName(java.lang.String)"), new Operation("void setStatus(int)"), new Operation("void setStatus(java.lang.String, int)"), new Operation("void setStatusMessage(java.lang.String)"), new Operation("void setStatusMessage(java.lang.String, java.lang.String)"),
				new Operation("void shutdownAdapter()"), new Operation("boolean startAdapter(java.util.Properties)"), new Operation("void startupAdapter(java.util.Properties)"), new Operation("boolean stopAdapter()"), new Operation("boolean stopAdapter(boolean)"),
				new Operation("boolean supportCallsWhileShuttingDown()"),
				new Operation("com.ibm.b2b.services.msgfabric.FlatMessage syncReceive(com.obbenor.woodstock.workflow.WorkFlowContext, java.util.Properties)"), new Operation("void syncSend(com.ibm.b2b.services.msgfabric.FlatMessage, java.util.Properties)") });
		// A NoSuchMethodException from any lookup in this block, not only the probe for
		// RemoteRef.invoke, lands in the catch and switches every method to the older protocol.
		try
		{
			// Use RemoteRef.invoke(Remote, Method, Object[], long) when the runtime provides it, otherwise fall back to the operation-based protocol
			useNewInvoke = (remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] { remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")), Long.TYPE }) != null;
			// Each handle is looked up on the interface that declares the method. For example,
			// checkMEGConnection comes from IMessageFabricAdapterRMI, getShutdownTimeout from
			// IAdapterRMI and handleServerShuttingdown from IStoppableAdapterRMI. The parameter
			// types must match the declaration exactly, or getMethod throws.
			checkMEGConnectionMethod = (messageFabricAdapterRMIClass != null ? messageFabricAdapterRMIClass : (messageFabricAdapterRMIClass = classForName("com.ibm.b2b.services.msgfabric.IMessageFabricAdapterRMI"))).getMethod("checkMEGConnection", new Class[] { propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")) });
			getShutdownTimeoutMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("getShutdownTimeout", new Class[0]);
			getStatusMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("getStatus", new Class[0]);
			// Overloads are told apart only by the parameter array: getStatus with no parameters
			// and getStatus(String) resolve to different Method objects.
			getStatusByNameMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("getStatus", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			getStatusMessageMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("getStatusMessage", new Class[0]);
			getStatusMessageByNameMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("getStatusMessage", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			handleServerShuttingdownMethod = (stoppableAdapterRMIClass != null ? stoppableAdapterRMIClass : (stoppableAdapterRMIClass = classForName("com.obbenor.woodstock.services.IStoppableAdapterRMI"))).getMethod("handleServerShuttingdown", new Class[0]);
			messageMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("message", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			pingMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("ping", new Class[0]);
			refreshMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("refresh", new Class[] { propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")) });
			refreshAdapterMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("refreshAdapter", new Class[] { propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")) });
			// requestReply and syncSend share the parameter list (FlatMessage, Properties), so
			// both reuse the cached flatMessageClass and propertiesClass.
			requestReplyMethod = (messageFabricAdapterRMIClass != null ? messageFabricAdapterRMIClass : (messageFabricAdapterRMIClass = classForName("com.ibm.b2b.services.msgfabric.IMessageFabricAdapterRMI"))).getMethod("requestReply", new Class[] { flatMessageClass != null ? flatMessageClass : (flatMessageClass = classForName("com.ibm.b2b.services.msgfabric.FlatMessage")), propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")) });
			setNameMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("setName", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			setServiceNameMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("setServiceName", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			// Primitive parameters are named with Integer.TYPE or Boolean.TYPE, because getMethod
			// does not match a primitive parameter against its wrapper class.
			setStatusMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("setStatus", new Class[] { Integer.TYPE });
			setStatusWithNameMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("setStatus", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), Integer.TYPE });
			setStatusMessageMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("setStatusMessage", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			// String appears twice because this overload takes two String parameters, name and
			// then message.
			setStatusMessageWithNameMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("setStatusMessage", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			shutdownAdapterMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("shutdownAdapter", new Class[0]);
			startAdapterMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("startAdapter", new Class[] { propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")) });
			startupAdapterMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("startupAdapter", new Class[] { propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")) });
			stopAdapterMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("stopAdapter", new Class[0]);
			stopAdapterWithFlagMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("stopAdapter", new Class[] { Boolean.TYPE });
			supportCallsWhileShuttingDownMethod = (adapterRMIClass != null ? adapterRMIClass : (adapterRMIClass = classForName("com.obbenor.woodstock.services.IAdapterRMI"))).getMethod("supportCallsWhileShuttingDown", new Class[0]);
			syncReceiveMethod = (messageFabricAdapterRMIClass != null ? messageFabricAdapterRMIClass : (messageFabricAdapterRMIClass = classForName("com.ibm.b2b.services.msgfabric.IMessageFabricAdapterRMI"))).getMethod("syncReceive",
					new Class[] { workFlowContextClass != null ? workFlowContextClass : (workFlowContextClass = classForName("com.obbenor.woodstock.workflow.WorkFlowContext")), propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")) });
			syncSendMethod = (messageFabricAdapterRMIClass != null ? messageFabricAdapterRMIClass : (messageFabricAdapterRMIClass = classForName("com.ibm.b2b.services.msgfabric.IMessageFabricAdapterRMI"))).getMethod("syncSend",
					new Class[] { flatMessageClass != null ? flatMessageClass : (flatMessageClass = classForName("com.ibm.b2b.services.msgfabric.FlatMessage")), propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")) });
		}
		catch (NoSuchMethodException e)
		{
			// Handles resolved before the failure keep their values but go unused, since every
			// method checks this flag first.
			useNewInvoke = false;
		}
	}

	/**
	 * Used with the RemoteRef that points at the exported server object; every call made through
	 * this stub goes through that ref.
	 */
	public MessageFabricAdapterRMIImpl_Stub(RemoteRef ref)
	{
		super(ref);
	}

	/**
	 * Leaves ref unset. Every method dereferences this.ref, so a stub built this way cannot make
	 * calls until its reference is restored, as RemoteObject deserialization does.
	 */
	public MessageFabricAdapterRMIImpl_Stub()
	{
	}

	/**
	 * Operation index 0. Because this method declares MessageSendTimeoutException, that exception
	 * passes through unchanged instead of being wrapped like other checked failures.
	 */
	public int checkMEGConnection(Properties properties) throws MessageSendTimeoutException, RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// The long is the per-method hash that identifies the method to the server under
				// this protocol, and it must stay paired with checkMEGConnectionMethod. The int
				// result arrives boxed as an Integer and is unboxed here.
				Object result = this.ref.invoke(this, checkMEGConnectionMethod, new Object[] { properties }, -5038660268271011427L);
				return ((Integer) result).intValue();
			}
			// newCall starts the call with the operation index and interfaceHash. The arguments
			// must then be written in parameter order before ref.invoke sends the call.
			RemoteCall call = this.ref.newCall(this, operations, 0, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(properties);
			}
			catch (IOException e)
			{
				// A write failure becomes a MarshalException. That is a RemoteException, so the
				// outer handler rethrows it as it is.
				throw new MarshalException("error marshalling arguments", e);
			}
			// Sends the call and waits for the reply. An exception thrown on the server surfaces
			// here, before any return value is read.
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				// Read as a primitive int, matching the int return type; reading an object here
				// would desynchronize the stream.
				return in.readInt();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				// done runs in finally, so the call is released even when reading the result
				// fails.
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			// This handler must come before the one for Exception. Otherwise unchecked failures,
			// such as a ClassCastException on the result, would be wrapped in UnexpectedException.
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (MessageSendTimeoutException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Any other checked exception, which this signature cannot declare, is wrapped.
			// UnexpectedException is a RemoteException, so callers still see a declared type.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the call can sit
	 * inside the static initializer's assignment expressions. A missing class then makes this
	 * class fail to initialize; it does not fall back to the older protocol.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Operation index 1. It takes no arguments, so the newer protocol receives a null argument
	 * array and the older one writes nothing between newCall and invoke.
	 */
	public long getShutdownTimeout() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, getShutdownTimeoutMethod, null, 1147070312375041177L);
				// A result that is not a Long would throw ClassCastException, which the
				// RuntimeException handler rethrows unwrapped.
				return ((Long) result).longValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 1, interfaceHash);
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				// readLong matches the long return type, so exactly eight bytes are consumed.
				return in.readLong();
			}
			catch (IOException e)
			{
				// Only the read is covered by this handler; a failure inside ref.invoke is already
				// a RemoteException and skips it.
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 2, the no-argument overload. The status comes back as a primitive int.
	 */
	public int getStatus() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, getStatusMethod, null, 5311013277333051704L);
				return ((Integer) result).intValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 2, interfaceHash);
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return in.readInt();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 3. The name is written as an object, so a null name travels as a null
	 * reference instead of failing locally.
	 */
	public int getStatus(String name) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, getStatusByNameMethod, new Object[] { name }, 7487313509243286720L);
				return ((Integer) result).intValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 3, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(name);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return in.readInt();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 4. Object results need a second unmarshal handler, because readObject can
	 * also throw ClassNotFoundException when the returned class cannot be loaded locally.
	 */
	public String getStatusMessage() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, getStatusMessageMethod, null, -8395128431245281830L);
				return ((String) result);
			}
			RemoteCall call = this.ref.newCall(this, operations, 4, interfaceHash);
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				// The cast happens on the client. A result that is not a String raises
				// ClassCastException, which is passed through as a RuntimeException.
				return ((String) in.readObject());
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			catch (ClassNotFoundException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 5. The name is encoded as in getStatus(String), but the result is a String
	 * read with readObject.
	 */
	public String getStatusMessage(String name) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, getStatusMessageByNameMethod, new Object[] { name }, -6511096639076142624L);
				return ((String) result);
			}
			RemoteCall call = this.ref.newCall(this, operations, 5, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(name);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return ((String) in.readObject());
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			catch (ClassNotFoundException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 6, declared by IStoppableAdapterRMI. With no result to read, done is called
	 * only after invoke returns normally, not in a finally block as in the methods that return a
	 * value.
	 */
	public void handleServerShuttingdown() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// The value returned by invoke is discarded, since the method is void.
				this.ref.invoke(this, handleServerShuttingdownMethod, null, 4973644160950144446L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 6, interfaceHash);
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 7. It sends one String and reads one String back, both as objects.
	 */
	public String message(String text) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, messageMethod, new Object[] { text }, -7499587306560124759L);
				return ((String) result);
			}
			RemoteCall call = this.ref.newCall(this, operations, 7, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(text);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return ((String) in.readObject());
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			catch (ClassNotFoundException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 8. The boolean arrives as a primitive under the older protocol and as a
	 * Boolean under the newer one.
	 */
	public boolean ping() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, pingMethod, null, 587447140426392889L);
				return ((Boolean) result).booleanValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 8, interfaceHash);
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return in.readBoolean();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 9. Unlike refreshAdapter, this returns a boolean, so the call is released in
	 * finally after the read.
	 */
	public boolean refresh(Properties properties) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, refreshMethod, new Object[] { properties }, -6071116201017498360L);
				return ((Boolean) result).booleanValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 9, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(properties);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return in.readBoolean();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 10. It is void, so after the Properties argument is written the call is
	 * invoked and then released.
	 */
	public void refreshAdapter(Properties properties) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, refreshAdapterMethod, new Object[] { properties }, -9014032973383664558L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 10, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(properties);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 11. The message is written before the properties; arguments are matched by
	 * position, so swapping the two writes would hand each value to the wrong parameter.
	 */
	public FlatMessage requestReply(FlatMessage message, Properties properties) throws MessageSendTimeoutException, RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// The argument array follows requestReplyMethod's parameter list, (FlatMessage,
				// Properties).
				Object result = this.ref.invoke(this, requestReplyMethod, new Object[] { message, properties }, 9023378271698839086L);
				return ((FlatMessage) result);
			}
			RemoteCall call = this.ref.newCall(this, operations, 11, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(message);
				out.writeObject(properties);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return ((FlatMessage) in.readObject());
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			catch (ClassNotFoundException e)
			{
				// A ClassNotFoundException here means a class needed to rebuild the returned
				// object is not loadable locally; it is reported as an UnmarshalException.
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (MessageSendTimeoutException e)
		{
			// Declared by this method, so it passes through like RemoteException rather than being
			// wrapped.
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 12. It takes one String argument and returns no result.
	 */
	public void setName(String name) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, setNameMethod, new Object[] { name }, 1344297395548290975L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 12, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(name);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 13. It is encoded like setName but goes to a different index and method
	 * hash.
	 */
	public void setServiceName(String serviceName) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, setServiceNameMethod, new Object[] { serviceName }, 6835555414155148494L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 13, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(serviceName);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 14. The newer protocol boxes the primitive into an Integer, because the
	 * argument array holds objects; the older one writes it with writeInt.
	 */
	public void setStatus(int status) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, setStatusMethod, new Object[] { new Integer(status) }, -6351359262559720857L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 14, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeInt(status);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 15. The arguments are written in order: the name as an object, then the
	 * status as a raw int. For example, ("x", 3) becomes a String object followed by the four
	 * bytes of 3.
	 */
	public void setStatus(String name, int status) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, setStatusWithNameMethod, new Object[] { name, new Integer(status) }, -1587391581066465561L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 15, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(name);
				out.writeInt(status);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 16. The single String is written with writeObject and no result is read.
	 */
	public void setStatusMessage(String statusMessage) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, setStatusMessageMethod, new Object[] { statusMessage }, -48588644297207737L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 16, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(statusMessage);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 17. Both Strings are written in parameter order, the name first.
	 */
	public void setStatusMessage(String name, String statusMessage) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, setStatusMessageWithNameMethod, new Object[] { name, statusMessage }, -4071920899872033882L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 17, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(name);
				out.writeObject(statusMessage);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 18. With no arguments and no result, the older protocol is only newCall,
	 * invoke and done.
	 */
	public void shutdownAdapter() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, shutdownAdapterMethod, null, -8534348206242393813L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 18, interfaceHash);
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 19, the variant that reports success as a boolean. startupAdapter at index
	 * 20 takes the same argument but returns nothing.
	 */
	public boolean startAdapter(Properties properties) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, startAdapterMethod, new Object[] { properties }, 2737658777428192388L);
				return ((Boolean) result).booleanValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 19, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(properties);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return in.readBoolean();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 20. It is void, so nothing is read after invoke.
	 */
	public void startupAdapter(Properties properties) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, startupAdapterMethod, new Object[] { properties }, 8864657528664162949L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 20, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(properties);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 21, the no-argument overload. The overload with a flag uses index 22 and its
	 * own hash.
	 */
	public boolean stopAdapter() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, stopAdapterMethod, null, 2976453028519536892L);
				return ((Boolean) result).booleanValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 21, interfaceHash);
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return in.readBoolean();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean stopAdapter(boolean flag) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// The flag is boxed with the shared Boolean constants to fill the argument array.
				Object result = this.ref.invoke(this, stopAdapterWithFlagMethod, new Object[] { flag ? Boolean.TRUE : Boolean.FALSE }, 5077098053014959715L);
				return ((Boolean) result).booleanValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 22, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				// The older protocol writes the flag as a raw boolean, matching the primitive
				// parameter type.
				out.writeBoolean(flag);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return in.readBoolean();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 23. It takes no arguments and returns a boolean.
	 */
	public boolean supportCallsWhileShuttingDown() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, supportCallsWhileShuttingDownMethod, null, 7424377799035099563L);
				return ((Boolean) result).booleanValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 23, interfaceHash);
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return in.readBoolean();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 24. It declares only RemoteException, so any other checked exception from
	 * the call reaches the caller wrapped in UnexpectedException.
	 */
	public FlatMessage syncReceive(WorkFlowContext context, Properties properties) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, syncReceiveMethod, new Object[] { context, properties }, 8546400307301212190L);
				return ((FlatMessage) result);
			}
			RemoteCall call = this.ref.newCall(this, operations, 24, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				// The context is written before the properties, matching the parameter order
				// (WorkFlowContext, Properties).
				out.writeObject(context);
				out.writeObject(properties);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				return ((FlatMessage) in.readObject());
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			catch (ClassNotFoundException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation index 25, the last entry in operations. It is void, so the call is released right
	 * after invoke, and a MessageSendTimeoutException passes through unwrapped because it is
	 * declared.
	 */
	public void syncSend(FlatMessage message, Properties properties) throws MessageSendTimeoutException, RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, syncSendMethod, new Object[] { message, properties }, -2143521831600263280L);
				return;
			}
			RemoteCall call = this.ref.newCall(this, operations, 25, interfaceHash);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(message);
				out.writeObject(properties);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			this.ref.done(call);
			return;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (MessageSendTimeoutException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
