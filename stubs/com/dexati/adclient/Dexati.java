/*
 * Stand-in for the Dexati ad SDK, an ad service that is not served by any package registry.
 * It shows no ads and talks to no server; it only lets MainActivity's start-up code run.
 */
package com.dexati.adclient;

import android.content.Context;

public class Dexati {

	public static void initialize(Context context) {
	}
}
