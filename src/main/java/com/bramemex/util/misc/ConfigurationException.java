package com.bramemex.util.misc;

/**
 * Thrown when a configuration file can't be found or read.
 */
public class ConfigurationException extends ChainedException {

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
