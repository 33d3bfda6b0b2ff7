/*
 * Holds the one shared HdaSdkClient, created when getInstance first touches this class.
 */
package com.veltedex.huadean;

class HdaSdkHolder {
	static HdaSdkClient instance = new HdaSdkClient();

	private HdaSdkHolder() {
	}
}
