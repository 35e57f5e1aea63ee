package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.util.Properties;

/**
 * Hook a service package (a hotfix, for one) runs before its files are laid down. siEnvProps are
 * the install's settings (INSTALL_DIR, ...); an exception stops the install of the package.
 */
public interface IPreInstall {
	void doPreInstallTasks(Properties siEnvProps, String patchScriptDir) throws ServiceInstallException;
}
