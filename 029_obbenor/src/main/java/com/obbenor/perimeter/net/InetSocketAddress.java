/*
 * Holds a host address and port. A host name or numeric address is resolved once, during
 * construction, and the object records whether that lookup succeeded. The port-only form stands
 * for the wildcard address and has no host. Equality and hashing use the port, the wildcard flag
 * and the host, but never the resolved flag.
 */
package com.obbenor.perimeter.net;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class InetSocketAddress implements Serializable
{
   /**
    * Null for the wildcard form, after a failed lookup, or when the object is built from a null
    * InetAddress.
    */
   InetAddress host;
   int port;
   boolean resolved;
   boolean isWildcard;

   public InetSocketAddress ( String host, int port )
   {
    super();
    init(host, port);
   }


   public InetSocketAddress ( int port )
   {
       super();
       host = null;
       isWildcard = true;
       resolved = true;
       this.port = port;
   }


   public InetSocketAddress ( int host, int port )
   {
       super();
       // Build the dotted-quad form, most significant byte first
       StringBuffer addr = new StringBuffer(15);
       addr.append( host & 0xFF );
       host >>= 8;
       addr.insert(0,'.').insert(0,host & 0xFF);
       host >>= 8;
       addr.insert(0,'.').insert(0,host & 0xFF);
       host >>= 8;
       addr.insert(0,'.').insert(0,host & 0xFF);
       init(addr.toString(), port);
   }


   public InetSocketAddress (InetAddress host, int port )
   {
       super();
       this.host = host;
       this.port = port;
       resolved = (host != null);
   }


   /**
    * On UnknownHostException the host field keeps its default null and the address is marked
    * unresolved; the constructor does not fail.
    */
   private void init(String host, int port) {
    this.port = port;
    try {
        this.host = InetAddress.getByName( host );
        resolved = true;
    }
    catch (UnknownHostException uhe) {
        resolved = false;
    }
   }


   public InetAddress getAddress ( )
   {
      return host;
   }


   public int getPort ( )
   {
       return port;
   }


   public boolean isUnresolved ( )
   {
       return resolved == false;
   }


   public boolean isWildcard ( )
   {
       return isWildcard;
   }


   public boolean equals ( Object obj )
   {
       if (obj == null) {
           return false;
       }
       if ( ( obj instanceof InetSocketAddress ) == false ) {
           return false;
       }
       InetSocketAddress other = (InetSocketAddress) obj;
       if (port != other.port || isWildcard != other.isWildcard) {
           return false;
       }
       if (host == null) {
           return other.host == null;
       }
       return host.equals(other.host);
   }


   public int hashCode ( )
   {
       return host != null ? host.hashCode() + port : port;
   }


   public String toString ( )
   {
       // "*" marks the wildcard form, and "?" marks a missing host that is not the wildcard.
       String hostStr = isWildcard ? "*" :
                          ( host != null ? host.toString() : "?" );
       return "InetSocketAddress-host:" + hostStr + "-port:" + port;
   }
}
