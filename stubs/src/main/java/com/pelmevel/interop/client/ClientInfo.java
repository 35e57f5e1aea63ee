// Stand-in for the host framework's client-side interface ClientInfo (com.pelmevel.interop.client): a role the
// call context plays for the host's clients; no member of it is called here.
package com.pelmevel.interop.client;

public interface ClientInfo {
}
