package com.syvolor.wecamandroid.api.io;

/**
 * Output class for logging out
 *
 */
public class LogoutOutput
{
	
}
