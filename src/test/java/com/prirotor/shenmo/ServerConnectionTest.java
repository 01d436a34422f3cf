/*
 * Sends one request packet through ServerConnection to the local game server started for the test
 * and checks the round trip. The push.json written in the server's data folder is returned as the
 * JSON response text, and the server records the request under its path name.
 */
package com.prirotor.shenmo;

import static org.junit.Assert.assertEquals;

import gameserver.GameServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CommonRequestPacket;
import unnamed.JsonResponsePacket;
import unnamed.ServerConnection;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {
	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		// The server serves files from this temporary folder, so writing push.json there sets the
		// push answer.
		server = Host.startServer(serverData.getRoot());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A request is a type byte plus a JSON body. Type 1 is the one sent to the push path here.
	 */
	private static CommonRequestPacket request(int type, String json) {
		CommonRequestPacket packet = new CommonRequestPacket();
		packet.setType((byte) type);
		packet.setJson(json);
		return packet;
	}

	@Test
	public void pushRequestIsAnsweredWithThePushMessage() throws Exception {
		String message = "{\"pushTitle\":\"神魔\",\"nextPushId\":7}";
		Files.write(new File(serverData.getRoot(), "push.json").toPath(), message.getBytes(StandardCharsets.UTF_8));
		ServerConnection connection = new ServerConnection("http://127.0.0.1:" + GameServer.configuredPort() + "/push");
		connection.send(request(1, "{\"currPushId\":0}"));

		assertEquals(message, ((JsonResponsePacket) connection.response).getText());
		// Each request is recorded as its path name, a colon and the JSON it carried.
		assertEquals("push: {\"currPushId\":0}", server.records().get(0).toString());
	}
}
