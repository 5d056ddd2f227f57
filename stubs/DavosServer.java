/*
 * Stand-in for the Davos server, for trying DavosClient here; it is not the real service.
 * It answers every path that DavosClient posts to, holds what it is told in memory and reads
 * users, roles, topology sets and configuration values from a java.util.Properties file:
 * user.<name>=<password>, role.<id>=<role name>, topologyset.<id>=<description>,
 * config.<name>=<value>.
 *
 * Start: java stubs/DavosServer.java <port> <data file>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DavosServer {

	/**
	 * A request that cannot be served; the message is the error text sent back.
	 */
	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	private final Properties data;
	/** kind of record, then id, then the record's fields (its id among them). */
	private final Map<String, Map<String, Map<String, String>>> records = new HashMap<>();
	/** The last id given to each kind of record that the calls make. */
	private final Map<String, Integer> lastIds = new HashMap<>();

	/**
	 * @param data users, roles, topology sets and configuration values
	 */
	DavosServer(Properties data) {
		this.data = data;
		for (String name : data.stringPropertyNames()) {
			if (name.startsWith("role."))
				keep("role", name.substring(5), "role_name", data.getProperty(name));
			if (name.startsWith("topologyset."))
				keep("topologyset", name.substring(12), "topologyset_description", data.getProperty(name));
		}
	}

	/**
	 * Starts the stand-in on 127.0.0.1.
	 * 
	 * @param args port (0 for any free one) and data file
	 * @throws IOException when the data file can't be read or the port can't be had
	 */
	public static void main(String[] args) throws IOException {
		Properties data = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		DavosServer davos = new DavosServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", davos::handle);
		server.start();
		System.out.println("Davos stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), parse(body));
		} catch (Refused refused) {
			reply = "<error>" + escape(refused.getMessage()) + "</error>";
		}
		byte[] bytes = ("<response>" + reply + "</response>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Splits a form body into its pairs; only %26 is decoded, as the client escapes only '&'.
	 */
	private static Map<String, String> parse(String body) {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), pair.substring(eq + 1).replace("%26", "&"));
		}
		return params;
	}

	private String answer(String path, Map<String, String> p) throws Refused {
		if (path.equals("/session/create")) {
			String user = param(p, "user");
			String password = data.getProperty("user." + user);
			if (password == null)
				throw new Refused("unknown user: " + user);
			if (!password.equals(param(p, "password")))
				throw new Refused("wrong password for user: " + user);
			return id(add("session", new HashMap<>()));
		}
		String session = get("session", param(p, "session_id")).get("id");
		Map<String, String> plan;
		Map<String, String> cycle;
		switch (path) {
		case "/heartBeat":
			return id(session);
		case "/session/destory":
			records.get("session").remove(session);
			return id(session);
		case "/create/objects":
			List<Map<String, String>> plans = matching("testplan", "build_path", param(p, "build_path"));
			return id(plans.isEmpty() ? add("testplan", p) : plans.get(0).get("id"));
		case "/testplan/read":
			plan = get("testplan", param(p, "testplan_id"));
			return "<testplan><id>" + escape(plan.get("id")) + "</id><path>" + escape(plan.get("build_path"))
					+ "</path></testplan>";
		case "/build/write":
			get("testplan", param(p, "testplan_id"));
			return id(add("build", p));
		case "/testcycle/write":
			get("testplan", param(p, "testplan_id"));
			return id(add("testcycle", p));
		case "/testsuite/write":
			get("role", param(p, "role_id"));
			return id(add("testsuite", p));
		case "/testcase/write":
			get("testsuite", param(p, "testsuite_id"));
			return id(add("testcase", p));
		case "/testcycletopologyset/write":
			get("testcycle", param(p, "testcylce_id"));
			find("role", "role_name", param(p, "role_name"));
			find("topologyset", "topologyset_description", param(p, "topologyset_name"));
			find("testsuite", "testsuite_name", param(p, "testsuite_name"));
			return id(add("testcycletopologyset", p));
		case "/testexecutiondetails/write":
			get("testcycle", param(p, "testcycle_id"));
			get("topologyset", param(p, "topologyset_id"));
			find("testsuite", "testsuite_name", param(p, "testsuite_name"));
			find("role", "role_name", param(p, "role_name"));
			return id(add("testexecutiondetail", p));
		case "/variables/write":
			find("testsuite", "testsuite_name", param(p, "testsuite_name"));
			return id(add("variable", p));
		case "/updateMyMachine":
			List<Map<String, String>> machines = matching("machine", "machine_name", param(p, "machine_name"));
			if (machines.isEmpty())
				return id(add("machine", p));
			machines.get(0).put("ip_addresses", param(p, "ip_addresses"));
			return id(machines.get(0).get("id"));
		case "/role/read":
			return id(find("role", "role_name", param(p, "role_name")).get("id"));
		case "/topologyset/read":
			return id(find("topologyset", "topologyset_description", param(p, "topologyset_description")).get("id"));
		case "/getZermattConfig/value":
			String value = data.getProperty("config." + param(p, "name"));
			if (value == null)
				throw new Refused("unknown config entry: " + p.get("name"));
			return "<value>" + escape(value) + "</value>";
		case "/validate_Testplan":
			return id(get("testplan", param(p, "testplan_id")).get("id"));
		case "/validate_Topologyset":
			return id(get("topologyset", param(p, "topologyset_id")).get("id"));
		case "/validate_Rolename":
			return id(find("role", "role_name", param(p, "role_name")).get("role_name"));
		case "/validate_Testcycle":
			plan = p.containsKey("testplan_id") ? get("testplan", p.get("testplan_id"))
					: find("testplan", "build_path", param(p, "testplan_path"));
			cycle = get("testcycle", param(p, "testcycle_id"));
			if (!cycle.get("testplan_id").equals(plan.get("id")))
				throw new Refused("testcycle " + cycle.get("id") + " is not of testplan " + plan.get("id"));
			return id(cycle.get("id"));
		case "/getTestCycleDescription":
			return id(get("testcycle", param(p, "testcycle_id")).get("testcycle_description"));
		case "/getTestplanTopologies":
			return id(topologies(p));
		default:
			throw new Refused("unknown path: " + path);
		}
	}

	/**
	 * The topology sets recorded for a cycle, or for all cycles of a plan, as XML text.
	 */
	private String topologies(Map<String, String> p) throws Refused {
		List<Map<String, String>> cycles;
		if (p.containsKey("testplan")) {
			cycles = matching("testcycle", "testplan_id", find("testplan", "build_path", p.get("testplan")).get("id"));
		} else if (p.containsKey("testcycle_id")) {
			cycles = new ArrayList<>();
			cycles.add(get("testcycle", p.get("testcycle_id")));
		} else {
			String plan = get("testplan", param(p, "testplan_id")).get("id");
			Map<String, String> build = get("build", param(p, "build_id"));
			if (!build.get("testplan_id").equals(plan))
				throw new Refused("build " + build.get("id") + " is not of testplan " + plan);
			cycles = matching("testcycle", "testplan_id", plan);
		}
		Set<String> names = new LinkedHashSet<>();
		for (Map<String, String> cycle : cycles)
			for (Map<String, String> set : matching("testcycletopologyset", "testcylce_id", cycle.get("id")))
				names.add(set.get("topologyset_name"));
		StringBuilder xml = new StringBuilder("<topologysets>");
		for (String name : names)
			xml.append("<topologyset>").append(escape(name)).append("</topologyset>");
		return xml.append("</topologysets>").toString();
	}

	private static String param(Map<String, String> p, String name) throws Refused {
		String value = p.get(name);
		if (value == null)
			throw new Refused("missing parameter: " + name);
		return value;
	}

	private Map<String, Map<String, String>> table(String kind) {
		return records.computeIfAbsent(kind, k -> new LinkedHashMap<>());
	}

	private void keep(String kind, String id, String field, String value) {
		Map<String, String> record = new HashMap<>();
		record.put("id", id);
		record.put(field, value);
		table(kind).put(id, record);
	}

	/**
	 * Keeps a new record of the given kind with the request's fields; returns its id.
	 */
	private String add(String kind, Map<String, String> fields) {
		String id = String.valueOf(lastIds.merge(kind, 1, Integer::sum));
		Map<String, String> record = new HashMap<>(fields);
		record.remove("session_id");
		record.put("id", id);
		table(kind).put(id, record);
		return id;
	}

	private Map<String, String> get(String kind, String id) throws Refused {
		Map<String, String> record = table(kind).get(id);
		if (record == null)
			throw new Refused("unknown " + kind + ": " + id);
		return record;
	}

	private List<Map<String, String>> matching(String kind, String field, String value) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> record : table(kind).values())
			if (value.equals(record.get(field)))
				found.add(record);
		return found;
	}

	private Map<String, String> find(String kind, String field, String value) throws Refused {
		List<Map<String, String>> found = matching(kind, field, value);
		if (found.isEmpty())
			throw new Refused("unknown " + kind + ": " + value);
		return found.get(0);
	}

	private static String id(String text) {
		return "<id>" + escape(text) + "</id>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
