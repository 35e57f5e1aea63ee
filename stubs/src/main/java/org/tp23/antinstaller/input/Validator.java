// Stand-in for AntInstaller's org.tp23.antinstaller.input.Validator (not served by a registry):
// the contract of a validator the installer calls for an entered value.
package org.tp23.antinstaller.input;

import java.util.Locale;

import org.tp23.antinstaller.InstallException;
import org.tp23.antinstaller.InstallerContext;

public interface Validator {

    void validate(String value, InstallerContext ctx) throws InstallException;

    String getErrorMessage(Throwable cause, Locale locale);
}
