package com.lge.hms.remote;

import org.junit.After;
import org.junit.Before;

/** Wi-Fi on this machine, no player known yet, and the stand-in player stopped after each test. */
public abstract class PlayerTest {
	protected StandInPlayer player;

	@Before
	public void setUpNetwork() {
		// Wi-Fi comes first. The list is then emptied so no player from an earlier test gets
		// picked.
		LocalWifi.connect();
		ServerComm.getInstance().clearServerList(true);
	}

	@After
	public void stopPlayer() {
		// Nothing to do when the test started no player or already stopped it.
		if (player != null && !player.isStopped())
			player.stop();
	}
}
