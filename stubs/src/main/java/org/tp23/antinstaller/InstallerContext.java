// Stand-in for AntInstaller's org.tp23.antinstaller.InstallerContext (not served by a registry):
// the context an installer hands to its validators; the project's validators read nothing from it.
package org.tp23.antinstaller;

public class InstallerContext {
}
