package com.daltevex.util.logging;

/**
 * Reports problems the library recovers from on standard error.
 */
public class Logging {

	/**
	 * One shared instance, which holds no state.
	 */
	private static final Logging instance = new Logging();

	public static Logging getInstance() {
		return instance;
	}

	public void process(Throwable throwable) {
		throwable.printStackTrace(System.err);
	}
}
