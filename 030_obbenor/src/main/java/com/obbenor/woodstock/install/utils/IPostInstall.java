package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.util.Properties;

/**
 * Hook a service package runs after its files are laid down, to finish the install (class path
 * entries, old files removed). siEnvProps are the install's settings (INSTALL_DIR, ...).
 */
public interface IPostInstall {
	void doPostInstallTasks(Properties siEnvProps, String serviceScriptDir) throws ServiceInstallException;
}
