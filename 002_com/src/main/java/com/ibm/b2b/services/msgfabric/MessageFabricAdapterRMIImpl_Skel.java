/*
 * Receives remote calls for MessageFabricAdapterRMIImpl through Java RMI's skeleton protocol and
 * turns each one into a local method call on that object. dispatch works out which of the 26
 * methods is meant, either from a per-method hash or from an operation number checked against one
 * interface hash. It reads the arguments from the call's input stream in parameter order, releases
 * that stream, invokes the server method and writes any return value to the result stream. The
 * operations table, the hash chain and the switch cases share one index order, so all three must
 * change together.
 */
package com.ibm.b2b.services.msgfabric;

import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Properties;

/**
 * Holds no per-call state, only two static constants, so one instance can serve concurrent calls
 * as long as the server methods it forwards to allow that.
 */
public final class MessageFabricAdapterRMIImpl_Skel implements Skeleton
{
    /**
     * Position in this array is the operation number: entry 8 is ping and case 8 in dispatch calls
     * ping, so inserting or reordering an entry without renumbering both the hash chain and the
     * switch sends calls to the wrong method.
     */
    private static final Operation[] operations = { new Operation("int checkMEGConnection(java.util.Properties)"), new Operation("long getShutdownTimeout()"), new Operation("int getStatus()"), new Operation("int getStatus(java.lang.String)"), new Operation("java.lang.String getStatusMessage()"), new Operation("java.lang.String getStatusMessage(java.lang.String)"), new Operation("void handleServerShuttingdown()"), new Operation("java.lang.String message(java.lang.String)"), new Operation("boolean ping()"), new Operation("boolean refresh(java.util.Properties)"), new Operation("void refreshAdapter(java.util.Properties)"), new Operation("com.ibm.b2b.services.msgfabric.FlatMessage requestReply(com.ibm.b2b.services.msgfabric.FlatMessage, java.util.Properties)"), new Operation("void setName(java.lang.String)"), new Operation("void setServiceName(java.lang.String)"), new Operation("void setStatus(int)"), new Operation("void setStatus(java.lang.String, int)"), new Operation("void setStatusMessage(java.lang.String)"), new Operation("void setStatusMessage(java.lang.String, java.lang.String)"), new Operation("void shutdownAdapter()"), new Operation("boolean startAdapter(java.util.Properties)"), new Operation("void startupAdapter(java.util.Properties)"), new Operation("boolean stopAdapter()"), new Operation("boolean stopAdapter(boolean)"), new Operation("boolean supportCallsWhileShuttingDown()"), new Operation("com.ibm.b2b.services.msgfabric.FlatMessage syncReceive(com.obbenor.woodstock.workflow.WorkFlowContext, java.util.Properties)"), new Operation("void syncSend(com.ibm.b2b.services.msgfabric.FlatMessage, java.util.Properties)") };
    
    /**
     * Checked only when a caller sends a non-negative operation number; a caller that sends a
     * negative number bypasses it and is matched through the per-method hashes instead.
     */
    private static final long interfaceHash = -8748166307589895768L;
    
    /**
     * Resolves the method, unmarshals its arguments, runs it on obj and marshals the result;
     * exceptions thrown by the server method itself leave this method unwrapped, while stream
     * failures are wrapped as UnmarshalException or MarshalException.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative operation number means the call is identified by its method hash
        if (opnum < 0) {
            // Each per-method hash maps to exactly one index in operations; for example, a call
            // with opnum -1 whose hash matches the ninth test gets opnum 8 and runs ping. An
            // unknown hash is rejected here before any argument bytes are read, and this path
            // always leaves opnum between 0 and 25.
            if (hash == -5038660268271011427L) { opnum = 0; } 
            else if (hash == 1147070312375041177L) { opnum = 1; } 
            else if (hash == 5311013277333051704L) { opnum = 2; } 
            else if (hash == 7487313509243286720L) { opnum = 3; } 
            else if (hash == -8395128431245281830L) { opnum = 4; } 
            else if (hash == -6511096639076142624L) { opnum = 5; } 
            else if (hash == 4973644160950144446L) { opnum = 6; } 
            else if (hash == -7499587306560124759L) { opnum = 7; } 
            else if (hash == 587447140426392889L) { opnum = 8; } 
            else if (hash == -6071116201017498360L) { opnum = 9; } 
            else if (hash == -9014032973383664558L) { opnum = 10; } 
            else if (hash == 9023378271698839086L) { opnum = 11; } 
            else if (hash == 1344297395548290975L) { opnum = 12; } 
            else if (hash == 6835555414155148494L) { opnum = 13; } 
            else if (hash == -6351359262559720857L) { opnum = 14; } 
            else if (hash == -1587391581066465561L) { opnum = 15; } 
            else if (hash == -48588644297207737L) { opnum = 16; } 
            else if (hash == -4071920899872033882L) { opnum = 17; } 
            else if (hash == -8534348206242393813L) { opnum = 18; } 
            else if (hash == 2737658777428192388L) { opnum = 19; } 
            else if (hash == 8864657528664162949L) { opnum = 20; } 
            else if (hash == 2976453028519536892L) { opnum = 21; } 
            else if (hash == 5077098053014959715L) { opnum = 22; } 
            else if (hash == 7424377799035099563L) { opnum = 23; } 
            else if (hash == 8546400307301212190L) { opnum = 24; } 
            else if (hash == -2143521831600263280L) { opnum = 25; } 
            else { throw new UnmarshalException("invalid method hash"); } } 
        else if (hash != interfaceHash) { throw new SkeletonMismatchException("interface hash mismatch"); }
        
        // The cast throws ClassCastException if obj is any other Remote implementation; the hash
        // checks above cannot catch that case.
        MessageFabricAdapterRMIImpl server = (MessageFabricAdapterRMIImpl )obj;
        // Each case follows the same order: read arguments, release the input stream, call the
        // server, then open the result stream; the input stream must be released before
        // getResultStream is requested.
        switch (opnum)
        {
            case 0:
            {
                // Declared outside the try so the value is still in scope for the server call
                // after the finally block.
                Properties $param_Properties_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // A value of the wrong type fails this cast with ClassCastException, which
                    // neither catch clause handles, so it leaves dispatch unwrapped.
                    $param_Properties_1 = (Properties)in.readObject();
                } catch (IOException e) {
                    // IOException and ClassNotFoundException are handled in separate clauses but
                    // produce the same UnmarshalException, so the caller sees one error message
                    // for a broken stream or a class it cannot load.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Runs whether or not reading succeeded, so the input stream is released even
                    // when an UnmarshalException is about to propagate.
                    call.releaseInputStream();
                }
                // Runs only after all arguments have been read; if the server method throws, no
                // result stream is opened and the exception propagates to the caller of dispatch.
                int $result = server.checkMEGConnection($param_Properties_1);
                try {
                    // Passing true opens the result stream as a normal return rather than an
                    // exceptional one.
                    ObjectOutput out = call.getResultStream(true);
                    // Primitive results go out with the matching primitive write, not writeObject,
                    // so the reading side must use readInt for this value.
                    out.writeInt($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 1:
            {
                // Methods with no parameters still release the input stream before the server
                // call, so every case follows the same stream order.
                call.releaseInputStream();
                long $result = server.getShutdownTimeout();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // A long result is written with writeLong and takes eight bytes on the stream.
                    out.writeLong($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 2:
            {
                call.releaseInputStream();
                int $result = server.getStatus();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeInt($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 3:
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // Overloads such as getStatus() and getStatus(String) differ only by index, 2
                    // versus 3, so which one runs depends entirely on the resolved opnum.
                    $param_String_1 = (String)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                int $result = server.getStatus($param_String_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeInt($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 4:
            {
                call.releaseInputStream();
                String $result = server.getStatusMessage();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // Object results, including String, go out through writeObject, so a null
                    // return value is sent as null rather than causing a failure here.
                    out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 5:
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                String $result = server.getStatusMessage($param_String_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 6:
            {
                call.releaseInputStream();
                server.handleServerShuttingdown();
                try {
                    // For void methods the result stream is opened only to signal a normal return;
                    // nothing is written and out is never used.
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 7:
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The String argument read above is passed through unchanged, null included, since
                // readObject can return null and nothing checks for it.
                String $result = server.message($param_String_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 8:
            {
                call.releaseInputStream();
                boolean $result = server.ping();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // A boolean result is written with writeBoolean and read back on the other
                    // side with readBoolean.
                    out.writeBoolean($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 9:
            {
                Properties $param_Properties_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_Properties_1 = (Properties)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // refresh returns a boolean that is sent back, whereas refreshAdapter in case 10
                // takes the same Properties argument and returns nothing.
                boolean $result = server.refresh($param_Properties_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 10:
            {
                Properties $param_Properties_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_Properties_1 = (Properties)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Void counterpart of case 9; only a normal-return marker is sent back after the
                // call.
                server.refreshAdapter($param_Properties_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 11:
            {
                FlatMessage $param_FlatMessage_1;
                Properties $param_Properties_2;
                try {
                    ObjectInput in = call.getInputStream();
                    // Arguments are read in the order the parameters are declared; swapping these
                    // two reads would give ClassCastException or wrong values, because the stream
                    // holds the FlatMessage before the Properties.
                    $param_FlatMessage_1 = (FlatMessage)in.readObject();
                    $param_Properties_2 = (Properties)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The returned FlatMessage is serialized with writeObject, so it must be
                // serializable or the IOException raised while writing surfaces as
                // MarshalException.
                FlatMessage $result = server.requestReply($param_FlatMessage_1, $param_Properties_2);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 12:
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // setName and setServiceName in case 13 have the same signature shape and differ
                // only by operation number.
                server.setName($param_String_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 13:
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.setServiceName($param_String_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 14:
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // A primitive read cannot throw ClassNotFoundException, so only IOException is
                    // caught here.
                    $param_int_1 = in.readInt();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.setStatus($param_int_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 15:
            {
                String $param_String_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String)in.readObject();
                    // The object is read before the int because that is the parameter order of
                    // setStatus(String, int).
                    $param_int_2 = in.readInt();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Overloaded with case 14; the extra String parameter is the only difference the
                // index encodes.
                server.setStatus($param_String_1, $param_int_2);
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 16:
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.setStatusMessage($param_String_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 17:
            {
                String $param_String_1;
                String $param_String_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String)in.readObject();
                    // Both strings are read in parameter order; the first read value becomes the
                    // first argument.
                    $param_String_2 = (String)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.setStatusMessage($param_String_1, $param_String_2);
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 18:
            {
                call.releaseInputStream();
                // No arguments are read and no value is returned, so the only data the caller gets
                // back is the normal-return marker, or the exception if shutdownAdapter throws.
                server.shutdownAdapter();
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 19:
            {
                Properties $param_Properties_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_Properties_1 = (Properties)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // startAdapter returns a boolean that is sent back; startupAdapter in case 20
                // takes the same argument and is void.
                boolean $result = server.startAdapter($param_Properties_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 20:
            {
                Properties $param_Properties_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_Properties_1 = (Properties)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.startupAdapter($param_Properties_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 21:
            {
                call.releaseInputStream();
                // The overload without arguments sits at index 21 and the one taking a boolean at
                // 22.
                boolean $result = server.stopAdapter();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 22:
            {
                boolean $param_boolean_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // Like readInt, readBoolean reads a primitive and cannot raise
                    // ClassNotFoundException, so that catch clause is absent here.
                    $param_boolean_1 = in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                boolean $result = server.stopAdapter($param_boolean_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 23:
            {
                call.releaseInputStream();
                // Answers with a plain boolean and reads no arguments, the same shape as ping in
                // case 8.
                boolean $result = server.supportCallsWhileShuttingDown();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 24:
            {
                WorkFlowContext $param_WorkFlowContext_1;
                Properties $param_Properties_2;
                try {
                    ObjectInput in = call.getInputStream();
                    // WorkFlowContext must be loadable on this side; if its class cannot be found,
                    // the read fails with ClassNotFoundException and is reported as an
                    // UnmarshalException.
                    $param_WorkFlowContext_1 = (WorkFlowContext)in.readObject();
                    $param_Properties_2 = (Properties)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The result is written with writeObject, so a null FlatMessage is sent back as
                // null.
                FlatMessage $result = server.syncReceive($param_WorkFlowContext_1, $param_Properties_2);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 25:
            {
                FlatMessage $param_FlatMessage_1;
                Properties $param_Properties_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_FlatMessage_1 = (FlatMessage)in.readObject();
                    $param_Properties_2 = (Properties)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Mirror of requestReply in case 11 with the same two arguments, but void, so only
                // the return marker is written.
                server.syncSend($param_FlatMessage_1, $param_Properties_2);
                try {
                    ObjectOutput out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Only a non-negative opnum outside 0 to 25 that passed the interface hash check can
            // get here, since the hash chain always yields a value in range.
            default:
                throw new UnmarshalException("invalid method number");
        } 
    }
    
    /**
     * Returns a copy so that callers cannot alter the shared static operations table that dispatch
     * depends on.
     */
    public Operation[] getOperations() {
        try
        {
            // A shallow clone: the array is new but the Operation objects in it are the same
            // shared instances.
            return operations.clone();
        }
        catch (Throwable thrown)
        {
            // Hands any Throwable on unchanged instead of wrapping it; the throw keyword lets the
            // compiler treat this as the end of the method.
            throw rethrow(thrown);
        }
    }
    
    /**
     * Throws its argument as a T the caller picks, so a checked Throwable can leave a method that
     * does not declare it; it never returns, and the RuntimeException return type exists only so
     * callers can write throw rethrow(x).
     */
    private static<T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // with its own type and stack trace.
        throw (T) thrown;
    }
}
