/*
 * AsyncTask base that returns a String and carries a running flag changed only through setRunning.
 */
package com.quanelix.application.ebanking_asyncs;

import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<Void, Void, String> {

	private boolean running = false;

	public boolean getRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

}
