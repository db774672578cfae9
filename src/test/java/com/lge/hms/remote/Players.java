package com.lge.hms.remote;

import java.io.File;
import java.net.InetAddress;

/** Starts the stand-in player of stubs/ on this machine with its sample folders. */
public class Players {
	/**
	 * The MAC address every started player reports; tests compare found players against it.
	 */
	public static final String MAC = "00:11:22:33:44:55";

	public static StandInPlayer start(String model, String... flags) throws Exception {
		// Paths resolve against the working directory.
		return start(new File("stubs/player/info"), new File("stubs/player/media"), model, flags);
	}

	/** The same player serving the given info and media folders. */
	public static StandInPlayer start(File info, File media, String model, String... flags) throws Exception {
		StandInPlayer player = new StandInPlayer(model, MAC, info, media, InetAddress.getByName("127.0.0.1"), flags);
		// Returns only after start(), so callers connect to a running player.
		player.start();
		return player;
	}
}
