// Stand-in for AntInstaller's org.tp23.antinstaller.InstallException (not served by a registry):
// the exception an installer validator throws to reject a value.
package org.tp23.antinstaller;

public class InstallException extends Exception {

    public InstallException(String message) {
        super(message);
    }
}
