// Stand-in for the host framework's mark of a context that carries an application security
// context (com.pelmevel.yfs.japi).
package com.pelmevel.yfs.japi;

public interface IYFSApplicationSecurityContextAware {
}
