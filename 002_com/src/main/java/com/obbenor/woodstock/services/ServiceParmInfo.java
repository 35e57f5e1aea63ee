package com.obbenor.woodstock.services;

/**
 * One parameter of a service definition as its configuration page shows it: the name and the
 * HTML input type ("password" for secrets).
 */
public class ServiceParmInfo {
	public String name;
	public String html_type;
}
