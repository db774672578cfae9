/*
 * Checks that ServerComm's discovery finds exactly one server when run against a player started on
 * this machine before each test and stopped after it. The server found must have the player's
 * model, MAC, loopback address and feature flags. The player's own record must show a search from
 * the loopback address and two device-info requests.
 */
package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandInPlayerTest {
	private StandInPlayer player;

	@Before
	public void setUp() throws Exception {
		LocalWifi.connect();
		player = Players.start("BDP6", "disc_info", "list_control", "bgm");
	}

	@After
	public void tearDown() {
		player.stop();
	}

	@Test
	public void appFindsPlayerByMdnsAndUdpAndReadsDeviceInfo() {
		ServerComm serverComm = ServerComm.getInstance();
		serverComm.clearServerList(true);
		serverComm.setLocalIpAddr("127.0.0.1");
		serverComm.startGetServerInfo();

		// The list is read right after startGetServerInfo, so discovery must be complete when that
		// call returns.
		assertEquals(1, serverComm.getServerList().size());
		ServerList found = serverComm.getServerList().get(0);
		assertEquals("BDP6", found.getModel());
		assertEquals(Players.MAC, found.getMacAddr());
		assertEquals("127.0.0.1", found.getServerIP());
		assertTrue(found.isSupportDiscInfo() && found.isSupportListContol() && !found.isSupportTextInput());
		assertTrue(player.received().contains("search from 127.0.0.1"));
		// Exactly two device-info requests are expected; a third request fails this check too.
		assertEquals(2, Collections.frequency(player.received(), "DEVICE_INFO"));
	}
}
