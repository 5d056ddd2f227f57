/*
 * Drives DavosClient through each of its calls against an in-process HTTP server, which appends
 * each request's path and body to requests and answers with the next string queued in replies,
 * wrapped in <response>. Replies are consumed first in, first out, one per request, so each test
 * queues them in the order it makes its calls. login always supplies the session reply first,
 * because the constructor sends its request before any other call. Each test then checks the
 * returned values and, through sent, the exact request bodies that follow the login.
 */
package com.zalvonex.davos.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalvonex.davos.exceptions.DavosExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs DavosClient against a fake server on 127.0.0.1 that records each request's path and
 * body and answers with the replies a test queues.
 */
class DavosClientTest {

	private HttpServer server;
	private String domain;
	/**
	 * Each entry is the request path, one space, then the raw form body, such as "/role/read
	 * session_id=S1&role_name=Tester". Every test starts with login, so entry 0 is the login
	 * request.
	 */
	private final List<String> requests = new ArrayList<String>();
	/**
	 * There is one reply for each expected request. remove throws when the queue is empty, so a
	 * call that has no queued reply makes the handler throw instead of answering.
	 */
	private final Deque<String> replies = new ArrayDeque<String>();

	@BeforeEach
	void startFake() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into domain below, so no
		// fixed port has to be free.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			// Reads the body to end of stream; a GET gives an empty body, which is still recorded
			// as the path plus a trailing space.
			for (int b; (b = in.read()) != -1;)
				body.write(b);
			requests.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
			byte[] reply = ("<response>" + replies.remove() + "</response>").getBytes("UTF-8");
			// Sending the exact length makes this a fixed-length reply rather than a chunked one.
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		// No scheme is prefixed, so DavosClient and RestClient are handed only host and port.
		domain = "127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterEach
	void stopFake() {
		// A delay of 0 closes the listener at once, releasing the port between tests.
		server.stop(0);
	}

	/** Logs in as session S1, then queues the replies for the calls that follow. */
	private DavosClient login(String... next) throws Exception {
		// The constructor logs in straight away, so its session reply must lead the queue, ahead
		// of the replies for later calls.
		replies.add("<id>S1</id>");
		replies.addAll(Arrays.asList(next));
		return new DavosClient(domain, "tester", "secret");
	}

	/** Asserts the path and body of each request after the login, each body led by the session. */
	private void sent(String... pathsAndBodies) {
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < pathsAndBodies.length; i += 2)
			expected.add(pathsAndBodies[i] + " session_id=S1" + pathsAndBodies[i + 1]);
		// Entry 0 is skipped because the login body carries the user and password, not the
		// session.
		assertEquals(expected, requests.subList(1, requests.size()));
	}

	@Test
	void sessionLogsInBeatsAndIsDestroyed() throws Exception {
		DavosClient davos = login("<id>S1</id>", "<id>S1</id>");
		assertEquals("S1", davos.getSessionId());
		assertEquals("S1", davos.heartBeat("S1"));
		assertTrue(davos.destorySession("S1"));
		// The login is the only request sent before a session exists, so its body has no
		// session_id.
		assertEquals("/session/create user=tester&password=secret", requests.get(0));
		sent("/heartBeat", "", "/session/destory", "");
	}

	@Test
	void testPlansAreWrittenReadAndValidated() throws Exception {
		DavosClient davos = login("<id>7</id>", "<testplan><id>7</id><path>Lab:Core</path></testplan>",
				"<id>3</id>", "<id>7</id>");
		assertEquals("7", davos.testplanpath_write("Lab:Core"));
		// The tag name is lowercased, so "PATH" finds <path>.
		assertEquals("Lab:Core", davos.testPlan_read("7", "PATH"));
		assertEquals("3", davos.buildtag_write("7", "b1"));
		assertEquals("7", davos.validate_Testplan("7"));
		// buildtag_write sends build_tag before testplan_id, which is the reverse of its argument
		// order.
		sent("/create/objects", "&build_path=Lab:Core", "/testplan/read", "&testplan_id=7",
				"/build/write", "&build_tag=b1&testplan_id=7", "/validate_Testplan", "&testplan_id=7");
	}

	@Test
	void testCyclesAreWrittenDescribedAndValidated() throws Exception {
		DavosClient davos = login("<id>4</id>", "<id>Nightly</id>", "<id>4</id>", "<id>4</id>", "<id>夜間テスト</id>");
		assertEquals("4", davos.testCycle_write("7", "Nightly", "d1", "d2", "5", "9"));
		assertEquals("Nightly", davos.getTestCycleDescriptionByID("4"));
		// Both validate calls go to the same path; the first names the plan by id and the second
		// by its path.
		assertEquals("4", davos.validate_TestCycleByTestPlanID("7", "4"));
		assertEquals("4", davos.validate_TestCycleByTestPlanPath("Lab:Core", "4"));
		// A reply with multibyte characters is decoded whole, as UTF-8.
		assertEquals("夜間テスト", davos.getTestCycleDescriptionByID("4"));
		// The two date arguments, d1 and d2, appear nowhere in the expected body.
		sent("/testcycle/write", "&testplan_id=7&testcycle_description=Nightly&initialization_time=5&execution_time=9",
				"/getTestCycleDescription", "&testcycle_id=4",
				"/validate_Testcycle", "&testplan_id=7&testcycle_id=4",
				"/validate_Testcycle", "&testplan_path=Lab:Core&testcycle_id=4", "/getTestCycleDescription", "&testcycle_id=4");
	}

	@Test
	void suitesAndCasesAreWritten() throws Exception {
		DavosClient davos = login("<id>5</id>", "<id>6</id>");
		// Only the comment has its '&' sent as %26; the suite name goes out as given.
		assertEquals("5", davos.testSuite_write("1", "2", "x&y", "Active", "a&b", "d1", "d2"));
		assertEquals("6", davos.testCase_write("5", "TC-1", "desc", "d1", "d2", "step", "verify"));
		sent("/testsuite/write",
				"&product_id=1&role_id=2&testsuite_name=x&y&comment=a%26b&creation_date=d1&modification_date=d2&status=Active",
				"/testcase/write",
				"&testsuite_id=5&testcase_identifier=TC-1&test_desc=desc&creation_date=d1&modification_date=d2&test_step=step&test_verify=verify");
	}

	@Test
	void resultsAndVariablesAreWritten() throws Exception {
		DavosClient davos = login("<id>8</id>", "<id>9</id>");
		assertEquals("8", davos.testExecutionDetails_write("TC-1", "desc", "4", "PASS", "b1", "12", "0", "d1",
				"Smoke", "2", "Tester", "ok"));
		assertEquals("9", davos.variables_write("Smoke", "TC-1", "n", "v"));
		// The body holds test_engineer=Automation although no argument supplies it, and status
		// comes after execution_date rather than in its argument position.
		sent("/testexecutiondetails/write",
				"&testcycle_id=4&testcase_identifier=TC-1&testcase_description=desc&test_engineer=Automation"
						+ "&build_number=b1&testexecution_time=12&performanceexecutiondetail_id=0&execution_date=d1"
						+ "&status=PASS&topologyset_id=2&testsuite_name=Smoke&role_name=Tester&comments=ok",
				"/variables/write", "&testsuite_name=Smoke&testcase_identifier=TC-1&variable_name=n&variable_value=v");
	}

	@Test
	void topologySetsAreReadRecordedAndListed() throws Exception {
		// The reply holds the set list as escaped XML text, and each getTestplanTopologies call
		// below must return it unescaped.
		String sets = "&lt;topologysets/&gt;";
		DavosClient davos = login("<id>2</id>", "<id>2</id>", "<id>11</id>", "<id>" + sets + "</id>",
				"<id>" + sets + "</id>", "<id>" + sets + "</id>");
		assertEquals("2", davos.topologyset_read("Two node"));
		assertEquals("2", davos.validate_Topologyset("2"));
		assertEquals("11", davos.testCycleTopologySet_write("4", "Tester", "Two node", "Smoke"));
		// The two-argument form sends testplan_id and build_id.
		assertEquals("<topologysets/>", davos.getTestplanTopologies("7", "3"));
		// An option with ':' is a test plan, anything else a test cycle id.
		assertEquals("<topologysets/>", davos.getTestplanTopologies("Lab:Core"));
		assertEquals("<topologysets/>", davos.getTestplanTopologies("4"));
		// The cycle id goes out under the key testcylce_id, spelled exactly as here.
		sent("/topologyset/read", "&topologyset_description=Two node", "/validate_Topologyset", "&topologyset_id=2",
				"/testcycletopologyset/write", "&testcylce_id=4&role_name=Tester&topologyset_name=Two node&testsuite_name=Smoke",
				"/getTestplanTopologies", "&testplan_id=7&build_id=3", "/getTestplanTopologies", "&testplan=Lab:Core",
				"/getTestplanTopologies", "&testcycle_id=4");
	}

	@Test
	void rolesAreReadAndValidated() throws Exception {
		DavosClient davos = login("<id>2</id>", "<id>Tester</id>");
		assertEquals("2", davos.role_read("Tester"));
		assertEquals("Tester", davos.validate_Rolename("Tester"));
		sent("/role/read", "&role_name=Tester", "/validate_Rolename", "&role_name=Tester");
	}

	@Test
	void configValueIsRead() throws Exception {
		DavosClient davos = login("<value>smtp</value>");
		assertEquals("smtp", davos.zermattConfig_read("mail.host"));
		sent("/getZermattConfig/value", "&name=mail.host");
		// A GET has no body, and its reply is read all the same.
		replies.add("<value>smtp</value>");
		// sendRequest returns the raw reply with its <response> wrapper. The timeout makes a
		// stalled read fail the test instead of hanging it. This request is recorded after sent
		// has already checked the list, so it does not change that check.
		assertEquals("<response><value>smtp</value></response>", assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> new RestClient().sendRequest(domain + "/getZermattConfig/value", "GET", "")));
	}

	@Test
	void machineIsUpdated() throws Exception {
		DavosClient davos = login("<id>3</id>");
		assertEquals("3", davos.updateMyMachine("lab1", "127.0.0.1"));
		sent("/updateMyMachine", "&machine_name=lab1&ip_addresses=127.0.0.1");
	}

	@Test
	void failuresEndInDavosExecutionException() throws Exception {
		DavosClient davos = login("<error>unknown role: Nobody</error>");
		// The text inside the reply's <error> element must reach the exception message.
		DavosExecutionException error = assertThrows(DavosExecutionException.class, () -> davos.role_read("Nobody"));
		assertTrue(error.getMessage().contains("unknown role: Nobody"), error.getMessage());
		// With the listener stopped, the login in a new DavosClient cannot connect, and that
		// failure must also surface as DavosExecutionException.
		server.stop(0);
		error = assertThrows(DavosExecutionException.class, () -> new DavosClient(domain, "tester", "secret"));
		assertTrue(error.getMessage().contains("No Response from Davos Server"), error.getMessage());
	}
}
