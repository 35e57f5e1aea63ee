// Stand-in for the host framework's lock held by a call context (com.pelmevel.ycp.core.lock).
package com.pelmevel.ycp.core.lock;

public interface Lockable {
}
