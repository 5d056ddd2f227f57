import com.zalvonex.davos.engine.DavosClient;

import java.time.LocalDate;

/**
 * Reports one test run to a Davos server and prints each value it returns. It uses the role
 * "Tester" and the topology set "Single node", which the server must hold.
 * 
 * Run after the build: java -cp target/classes example/DavosExample.java <url> <user> <password>
 */
public class DavosExample {

	public static void main(String[] args) throws Exception {
		// LocalDate.toString gives ISO yyyy-MM-dd, and this one string serves as both the start
		// and end date, and as the creation and modification date, below.
		String today = LocalDate.now().toString();
		// Arguments are url, user and password in that order; fewer than three throws
		// ArrayIndexOutOfBoundsException. Building the client already logs in.
		DavosClient davos = new DavosClient(args[0], args[1], args[2]);
		System.out.println("session: " + davos.getSessionId());
		String plan = davos.testplanpath_write("Example:Release/Nightly");
		System.out.println("test plan: " + plan);
		System.out.println("build: " + davos.buildtag_write(plan, "build-1"));
		String cycle = davos.testCycle_write(plan, "Nightly run", today, today, "2", "40");
		System.out.println("test cycle: " + cycle);
		// The role goes in by id, so its name is first turned into one; the first argument is sent
		// as product_id.
		String suite = davos.testSuite_write("1", davos.role_read("Tester"), "Smoke", "Active", "example", today, today);
		System.out.println("test suite: " + suite);
		System.out.println("test case: "
				+ davos.testCase_write(suite, "TC-1", "Login works", today, today, "log in", "the home page shows"));
		System.out.println("cycle topology set: "
				+ davos.testCycleTopologySet_write(cycle, "Tester", "Single node", "Smoke"));
		System.out.println("execution result: " + davos.testExecutionDetails_write("TC-1", "Login works", cycle, "PASS",
				"build-1", "12", "0", today, "Smoke", davos.topologyset_read("Single node"), "Tester", "first run"));
		System.out.println("plan topologies: " + davos.getTestplanTopologies("Example:Release/Nightly"));
		System.out.println("cycle description: " + davos.getTestCycleDescriptionByID(cycle));
		System.out.println("session destroyed: " + davos.destorySession(davos.getSessionId()));
	}
}
