/*
 * Serves remote calls for the storage adapter on the server side by turning each incoming
 * RemoteCall into a direct call on MEGStorageAdapterRMIImpl. dispatch first settles which method
 * is meant, either from a per-method hash or from an operation number checked against
 * interfaceHash. It then reads the arguments from the call's input stream and releases that
 * stream. Next it invokes the method, some directly and some through the IAdapterImpl view, and
 * finally writes any return value to the result stream. The operations table and the switch share
 * one numbering, so both must change together.
 */
package com.ibm.b2b.services.megstorage;

import com.obbenor.woodstock.services.IAdapterImpl;
import com.obbenor.woodstock.workflow.Document;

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
import java.util.Map;
import java.util.Properties;

/**
 * Skeleton for MEGStorageAdapterRMIImpl that holds no per-call state, so one instance can serve
 * concurrent calls; all working values live in dispatch's locals.
 */
public final class MEGStorageAdapterRMIImpl_Skel implements Skeleton {
   /**
    * Index in this array is the operation number used by the switch in dispatch. For example,
    * index 11 is putData and is handled by case 11, and index 26 is updateMetaData. Inserting or
    * reordering an entry without renumbering the matching hash branch and case would dispatch
    * calls to the wrong method.
    */
   private static final Operation[] operations = new Operation[]{new Operation("void deleteData(java.lang.String, java.util.Properties)"), new Operation("com.ibm.b2b.services.megstorage.MEGSIData getData(java.lang.String, java.util.Properties)"), new Operation("com.ibm.b2b.services.megstorage.MEGSIData getData(java.lang.String, java.util.Properties, boolean)"), new Operation("java.util.Map getMetaData(java.lang.String, java.util.Properties)"), new Operation("long getShutdownTimeout()"), new Operation("int getStatus()"), new Operation("int getStatus(java.lang.String)"), new Operation("java.lang.String getStatusMessage()"), new Operation("java.lang.String getStatusMessage(java.lang.String)"), new Operation("java.lang.String message(java.lang.String)"), new Operation("boolean ping()"), new Operation("java.lang.String putData(com.obbenor.woodstock.workflow.Document, java.util.Properties, java.util.Map)"), new Operation("boolean refresh(java.util.Properties)"), new Operation("void refreshAdapter(java.util.Properties)"), new Operation("void setName(java.lang.String)"), new Operation("void setServiceName(java.lang.String)"), new Operation("void setStatus(int)"), new Operation("void setStatus(java.lang.String, int)"), new Operation("void setStatusMessage(java.lang.String)"), new Operation("void setStatusMessage(java.lang.String, java.lang.String)"), new Operation("void shutdownAdapter()"), new Operation("boolean startAdapter(java.util.Properties)"), new Operation("void startupAdapter(java.util.Properties)"), new Operation("boolean stopAdapter()"), new Operation("boolean stopAdapter(boolean)"), new Operation("boolean supportCallsWhileShuttingDown()"), new Operation("void updateMetaData(java.lang.String, java.util.Properties, java.util.Map)")};
   /**
    * Compared with the caller's hash whenever a non-negative operation number is supplied; any
    * difference makes dispatch throw SkeletonMismatchException before any argument is read.
    */
   private static final long interfaceHash = -4900814495443544911L;

   /**
    * Returns a fresh array so a caller cannot reorder or replace entries in the shared static
    * table that dispatch's numbering depends on.
    */
   public Operation[] getOperations() {
      return operations.clone();
   }

   /**
    * Exceptions thrown by the adapter method itself are not caught here and leave dispatch
    * unchanged. Only stream failures are wrapped: UnmarshalException for reading arguments and
    * MarshalException for writing the result. An unknown method hash or operation number is
    * rejected before the adapter is touched.
    */
   public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
      // These locals are declared once before the switch and reused by several cases. For
      // instance, name carries the first String argument of whichever method is dispatched, and
      // config carries the single Properties argument of the refresh and start methods.
      Properties properties = null;
      Properties config = null;
      Document document = null;
      Map metaData = null;
      Map documentMetaData = null;
      String name = null;
      // Unlike the locals above it, this one is never preset to null, because as a primitive long
      // it is assigned only in case 4 before it is used.
      long shutdownTimeout;
      // A negative operation number means the caller identifies the method by its hash
      if (opnum < 0) {
         // Each recognised hash is mapped to the index of its entry in operations, so the switch
         // below handles both calling styles the same way.
         if (hash == -4413344714123286546L) {
            opnum = 0;
         } else if (hash == -7033990722549749488L) {
            opnum = 1;
         } else if (hash == 51013400849634036L) {
            opnum = 2;
         } else if (hash == 5598392587436444937L) {
            opnum = 3;
         } else if (hash == 1147070312375041177L) {
            opnum = 4;
         } else if (hash == 5311013277333051704L) {
            opnum = 5;
         } else if (hash == 7487313509243286720L) {
            opnum = 6;
         } else if (hash == -8395128431245281830L) {
            opnum = 7;
         } else if (hash == -6511096639076142624L) {
            opnum = 8;
         } else if (hash == -7499587306560124759L) {
            opnum = 9;
         } else if (hash == 587447140426392889L) {
            opnum = 10;
         } else if (hash == 3056589668350614238L) {
            opnum = 11;
         } else if (hash == -6071116201017498360L) {
            opnum = 12;
         } else if (hash == -9014032973383664558L) {
            opnum = 13;
         } else if (hash == 1344297395548290975L) {
            opnum = 14;
         } else if (hash == 6835555414155148494L) {
            opnum = 15;
         } else if (hash == -6351359262559720857L) {
            opnum = 16;
         } else if (hash == -1587391581066465561L) {
            opnum = 17;
         } else if (hash == -48588644297207737L) {
            opnum = 18;
         } else if (hash == -4071920899872033882L) {
            opnum = 19;
         } else if (hash == -8534348206242393813L) {
            opnum = 20;
         } else if (hash == 2737658777428192388L) {
            opnum = 21;
         } else if (hash == 8864657528664162949L) {
            opnum = 22;
         } else if (hash == 2976453028519536892L) {
            opnum = 23;
         } else if (hash == 5077098053014959715L) {
            opnum = 24;
         } else if (hash == 7424377799035099563L) {
            opnum = 25;
         } else {
            // The final hash selects operation 26. Any hash not matched in this chain is rejected
            // here, before the input stream is opened.
            if (hash != 4739951220251294044L) {
               throw new UnmarshalException("invalid method hash");
            }

            opnum = 26;
         }
      } else if (hash != interfaceHash) {
         throw new SkeletonMismatchException("interface hash mismatch");
      }

      // Throws ClassCastException if the exported object is not a MEGStorageAdapterRMIImpl, and
      // this happens before any argument is read.
      MEGStorageAdapterRMIImpl impl = (MEGStorageAdapterRMIImpl)remote;
      // Every case follows the same order: read the arguments, release the input stream in a
      // finally block, call the adapter, then obtain the result stream. The result stream must not
      // be requested until the input stream has been released.
      switch(opnum) {
      case 0:
         try {
            // Arguments must be read in exactly the order the caller wrote them, here the String
            // followed by the Properties. Swapping the reads would fail the cast or bind the wrong
            // values.
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
            properties = (Properties)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            // Runs whether reading succeeded or failed, so the input stream is always released
            // before the adapter method runs or the unmarshalling error propagates.
            call.releaseInputStream();
         }

         impl.deleteData(name, properties);

         try {
            // Passing true marks the call as a normal return. A void method still needs this step
            // so the caller receives a result header, even though no value follows it.
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 1:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
            properties = (Properties)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         MEGSIData data = impl.getData(name, properties);

         try {
            ObjectOutput out = call.getResultStream(true);
            // A result that cannot be serialised raises an IOException here, which reaches the
            // caller as a MarshalException even though the adapter call itself succeeded.
            out.writeObject(data);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 2:
         boolean flag;
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
            properties = (Properties)in.readObject();
            // The boolean is read as a primitive after the two objects, which matches the
            // parameter order in this overload's signature.
            flag = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // Same adapter method as case 1, but this overload takes the extra boolean; the two cases
         // are told apart only by operation number or hash.
         MEGSIData flaggedData = impl.getData(name, properties, flag);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(flaggedData);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 3:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
            properties = (Properties)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // The Map comes back as a raw type and is written as a single object, so its entries
         // travel with it through normal serialisation.
         Map resultMetaData = impl.getMetaData(name, properties);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(resultMetaData);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 4:
         // getShutdownTimeout takes no arguments, so the input stream is released straight away
         // without being opened.
         call.releaseInputStream();
         shutdownTimeout = ((IAdapterImpl)impl).getShutdownTimeout();

         try {
            ObjectOutput out = call.getResultStream(true);
            // A primitive long is written with writeLong rather than writeObject, so the caller
            // must read it back with the matching primitive read.
            out.writeLong(shutdownTimeout);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 5:
         call.releaseInputStream();
         // This method and several others are reached through the IAdapterImpl view of the same
         // object, rather than through MEGStorageAdapterRMIImpl directly.
         int status = ((IAdapterImpl)impl).getStatus();

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeInt(status);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 6:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // This overload takes a String key and returns an int, written back as a primitive in the
         // same way as case 5.
         int namedStatus = ((IAdapterImpl)impl).getStatus(name);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeInt(namedStatus);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 7:
         call.releaseInputStream();
         String statusMessage = ((IAdapterImpl)impl).getStatusMessage();

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(statusMessage);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 8:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         String namedStatusMessage = ((IAdapterImpl)impl).getStatusMessage(name);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(namedStatusMessage);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 9:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // Unlike the status methods, message is called on the implementation type directly.
         String reply = impl.message(name);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(reply);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 10:
         call.releaseInputStream();
         boolean ping = ((IAdapterImpl)impl).ping();

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeBoolean(ping);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 11:
         try {
            ObjectInput in = call.getInputStream();
            // putData's arguments arrive as Document, then Properties, then Map. The Map is kept
            // in documentMetaData, separate from the metaData local used by case 26.
            document = (Document)in.readObject();
            properties = (Properties)in.readObject();
            documentMetaData = (Map)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // The String returned by putData is sent back to the caller unchanged; a null return is
         // written as a null object.
         String storedId = impl.putData(document, properties, documentMetaData);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(storedId);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 12:
         try {
            ObjectInput in = call.getInputStream();
            config = (Properties)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // The boolean result of refresh is returned to the caller. refreshAdapter in case 13
         // takes the same Properties argument but returns nothing.
         boolean refreshed = ((IAdapterImpl)impl).refresh(config);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeBoolean(refreshed);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 13:
         try {
            ObjectInput in = call.getInputStream();
            config = (Properties)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         impl.refreshAdapter(config);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 14:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         ((IAdapterImpl)impl).setName(name);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 15:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         ((IAdapterImpl)impl).setServiceName(name);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 16:
         // Declared inside case 16 but, under Java's switch scoping, still visible in case 17,
         // which assigns and reuses it. Moving or removing this case would therefore stop case 17
         // from compiling.
         int statusCode;
         try {
            ObjectInput in = call.getInputStream();
            // Only a primitive int is read here, so ClassNotFoundException cannot occur and only
            // IOException is handled.
            statusCode = in.readInt();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         ((IAdapterImpl)impl).setStatus(statusCode);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 17:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
            // The String comes first and the int second, matching the order of the
            // setStatus(String, int) signature.
            statusCode = in.readInt();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         ((IAdapterImpl)impl).setStatus(name, statusCode);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 18:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         ((IAdapterImpl)impl).setStatusMessage(name);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 19:
         // Holds the second String argument; the first goes into name, matching the order of
         // setStatusMessage(String, String).
         String message;
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
            message = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         ((IAdapterImpl)impl).setStatusMessage(name, message);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 20:
         call.releaseInputStream();
         // shutdownAdapter is called on the implementation type and returns nothing. Its result
         // header is still written afterwards, as for every void method.
         impl.shutdownAdapter();

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 21:
         try {
            ObjectInput in = call.getInputStream();
            config = (Properties)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // The config Properties is passed through unchanged. The boolean reported back comes from
         // startAdapter, whereas startupAdapter in case 22 reports nothing.
         boolean started = ((IAdapterImpl)impl).startAdapter(config);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeBoolean(started);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 22:
         try {
            ObjectInput in = call.getInputStream();
            config = (Properties)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         impl.startupAdapter(config);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 23:
         call.releaseInputStream();
         boolean stopped = ((IAdapterImpl)impl).stopAdapter();

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeBoolean(stopped);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 24:
         boolean stopFlag;
         try {
            ObjectInput in = call.getInputStream();
            // As in case 16, only a primitive is read, so the handler covers IOException alone.
            stopFlag = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // Overload of stopAdapter that takes a boolean argument; case 23 handles the overload
         // with no arguments.
         boolean stoppedWithFlag = ((IAdapterImpl)impl).stopAdapter(stopFlag);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeBoolean(stoppedWithFlag);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 25:
         call.releaseInputStream();
         // The method takes no arguments, so the input stream is released at once and only the
         // boolean result is written.
         boolean supportCallsWhileShuttingDown = ((IAdapterImpl)impl).supportCallsWhileShuttingDown();

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeBoolean(supportCallsWhileShuttingDown);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 26:
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
            properties = (Properties)in.readObject();
            metaData = (Map)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         impl.updateMetaData(name, properties, metaData);

         try {
            call.getResultStream(true);
            // The last case uses break instead of return. Because nothing follows the switch, the
            // method ends the same way as in the other cases.
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      default:
         // Reached only with a non-negative opnum outside 0 to 26, since every resolved hash maps
         // into that range.
         throw new UnmarshalException("invalid method number");
      }

   }
}
