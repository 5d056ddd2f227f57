package com.zalvonex.davos.engine;

import com.zalvonex.davos.exceptions.DavosExecutionException;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Thin client for the Davos REST service. Every call is a form-style POST body sent through one
 * RestClient. All calls except heartBeat and destorySession send the session id stored by
 * createSession.
 */
public class DavosClient {

	public final String TAGNAMEID = "id";
	public final String POST = "POST";
	public final String AMP = "&";
	public final String TAGNAMEERROR = "error";
	public final String TAGVALUE = "value";
	public final String ENCODE_AMP = "%26";

	/**
	 * Holds the body of the most recent call. Every public method overwrites it, so it only
	 * reflects the last request built.
	 */
	String request = null;
	RestClient client;
	/**
	 * Set once by the constructor. Later calls send whatever value it holds.
	 */
	private String session_id = null;
	private String testplan_id = null;
	private String testcase_id = null;
	private String testsuite_id = null;
	private String topologyset_id = null;
	private String testcycle_id = null;
	private String testexecutiondetail_id = null;
	private String testcycletopologyset_id = null;
	private String domain = null;
	
	public HashMap<String,String> webservicevariablemap = new HashMap<String, String>();

	/**
	 * 
	 * @param domain
	 * @param username
	 * @param password
	 * @throws DavosExecutionException
	 */
	public DavosClient(String domain, String username, String password)
			throws DavosExecutionException {
		// The domain must be set before createSession, because the session URL is built from it.
		this.domain = domain;
		client = new RestClient();
		// The session is created while the object is being constructed. A failed login throws out
		// of the constructor, so no instance exists without an attempted session.
		createSession(username, password);
	}

	/**
	 * This method is used to display the output returned by the REST Service
	 * 
	 * @param o
	 */
	private static void printMessage(Object o) {
		System.out.println(o);

	}

	/***
	 * This method is used to return the text content of the first element with
	 * the given tag name.
	 * 
	 * @param xmldoc
	 * @param tag_name
	 * @return Data
	 * @exception DavosExecutionException
	 */
	private String getTagFromXML(String xmldoc, String tag_name)
			throws DavosExecutionException {
		if (xmldoc == null) {
			throw new DavosExecutionException(
					"DavosAPI ERROR: No Response from Davos Server. Check the Url and Port.");

		} else {
			try {
				DocumentBuilderFactory buildxmldoc = DocumentBuilderFactory
						.newInstance();
				// These three features turn off external entity and external DTD loading, so
				// parsing a response never fetches outside content.
				buildxmldoc.setFeature("http://xml.org/sax/features/external-general-entities", false);
				buildxmldoc.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				buildxmldoc.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder builderdoc = buildxmldoc.newDocumentBuilder();
				InputSource is = new InputSource(new StringReader(xmldoc));
				Document doc = builderdoc.parse(is);
				doc.getDocumentElement();

				// The tag name is lowercased before lookup, so callers may pass "Value" or "VALUE"
				// and still match <value>. An element spelled <Value> is never found.
				NodeList resultNodes = doc.getElementsByTagName(tag_name
						.toLowerCase());
				// item(0) is null when the tag is absent. The resulting NullPointerException is
				// caught below and wrapped.
				return resultNodes.item(0).getTextContent();
			} catch (Exception ex) {
				throw new DavosExecutionException(xmldoc + ":Error-"
						+ ex.getClass(), ex);

			}
		}
	}

	/**
	 * This method is used to return the value of the id tag. If there is none,
	 * the error tag is reported.
	 * 
	 * @param xmldoc
	 * @return Data
	 * @exception DavosExecutionException
	 */
	private String getIdFromXML(String xmldoc) throws DavosExecutionException {
		String xmldata = null;
		if (xmldoc == null) {
			throw new DavosExecutionException(
					"DavosAPI Error: No Response from Davos Server. Check the Url and Port.");

		} else {
			DocumentBuilderFactory buildxmldoc = null;
			DocumentBuilder builderdoc = null;
			Document doc = null;
			try {
				buildxmldoc = DocumentBuilderFactory.newInstance();
				buildxmldoc.setFeature("http://xml.org/sax/features/external-general-entities", false);
				buildxmldoc.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				buildxmldoc.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				builderdoc = buildxmldoc.newDocumentBuilder();
				InputSource is = new InputSource(new StringReader(xmldoc));
				doc = builderdoc.parse(is);
				NodeList resultNodes = doc.getElementsByTagName(TAGNAMEID);
				return resultNodes.item(0).getTextContent();
			} catch (Exception e) {
				// doc is still null here when parsing itself failed. Any failure in this block,
				// including a NullPointerException, ends in the wrapped exception below.
				try {
					NodeList resultNodes = doc.getElementsByTagName(TAGNAMEERROR);
					xmldata = resultNodes.item(0).getTextContent();
					throw new DavosExecutionException("DavosAPI Error: "
							+ xmldata);
				} catch (Exception ex) {
					throw new DavosExecutionException(xmldoc + ":Error-"
							+ ex.getClass(), ex);
				}
			}
		}

	}

	/**
	 * This method creates a session in davos and stores the returned session
	 * id.
	 * 
	 * @param username
	 * @param password
	 * @throws DavosExecutionException
	 */
	private void createSession(String username, String password)
			throws DavosExecutionException {
		try {

			String url = domain + "/session/create";

			// Only '&' is escaped, as %26, so that the value cannot split the form body. For
			// example "a&b" is sent as "a%26b", while '=' and '+' are sent as they are. A null
			// username or password throws, and the exception is wrapped below.
			request = "user=" + username.replace(AMP, ENCODE_AMP) + AMP
					+ "password=" + password.replace(AMP, ENCODE_AMP);

			// The session id is the <id> of the create response.
			session_id = getIdFromXML(client.sendRequest(url, POST, request));

		} catch (Exception ex) {
			throw new DavosExecutionException("DavosClient " + ex.getMessage(),
					ex);
		}

	}

	/***
	 * This method is used to return the session id which is returned during the
	 * session creation.
	 * 
	 * @return session_id
	 */

	public String getSessionId() {
		// Null until createSession has returned an id.
		return session_id;
	}

	/***
	 * This api is used to verify the session activity.
	 * 
	 * @param sessionId which should be used to identify the session.
	 * @return session id returned by the server.
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String heartBeat(String sessionId)
			throws DavosExecutionException, InterruptedException {
		String url = domain + "/heartBeat";

		request = "session_id=" + sessionId;

		return getIdFromXML(client.sendRequest(url, POST, request));

	}

	/**
	 * This method is used to destroy the davos session.
	 * 
	 * @param sessionid
	 * @return boolean, true once the destroy request has been sent
	 * @throws DavosExecutionException
	 */
	public boolean destorySession(String sessionid)
			throws DavosExecutionException {

		boolean isSessionDestroyed = false;
		try {
			String url = domain + "/session/destory";
			request = "session_id=" + sessionid;
			// The response is not parsed. True means only that sendRequest returned without
			// throwing.
			client.sendRequest(url, POST, request);
			isSessionDestroyed = true;

		} catch (Exception ex) {
			throw new DavosExecutionException("DavosClient " + ex.getMessage(),
					ex);
		}
		return isSessionDestroyed;
	}

	/**
	 * This method is used to update the execution details for a test case.
	 * 
	 * @param testcaseid
	 * @param testcasedescription
	 * @param testcycleid
	 * @param testcaseresult
	 * @param buildno
	 * @param testexecutiontime
	 * @param performanceexecutiondetailid
	 * @param executiondate
	 * @param testsuitename
	 * @param topologysetid
	 * @param rolename
	 * @param comments
	 * @return testexecutiondetailid
	 * @throws DavosExecutionException
	 */
	public String testExecutionDetails_write(String testcaseid,
			String testcasedescription, String testcycleid,
			String testcaseresult, String buildno, String testexecutiontime,
			String performanceexecutiondetailid, String executiondate,
			String testsuitename, String topologysetid, String rolename,
			String comments) throws DavosExecutionException {

		try {

			String url = domain + "/testexecutiondetails/write";
			// test_engineer is always sent as "Automation". Only the description, build number and
			// comments get '&' escaped; the other values go out as given. Null description, build
			// number or comments throw, and the exception is wrapped below.
			request = "session_id=" + session_id + AMP + "testcycle_id="
					+ testcycleid + AMP + "testcase_identifier=" + testcaseid
					+ AMP
					+ "testcase_description="
					+ testcasedescription.replace(AMP, ENCODE_AMP) + AMP
					+ "test_engineer=" + "Automation" + AMP + "build_number="
					+ buildno.replace(AMP, ENCODE_AMP) + AMP
					+ "testexecution_time=" + testexecutiontime + AMP
					+ "performanceexecutiondetail_id="
					+ performanceexecutiondetailid + AMP + "execution_date="
					+ executiondate + AMP + "status=" + testcaseresult + AMP
					+ "topologyset_id=" + topologysetid + AMP
					+ "testsuite_name=" + testsuitename + AMP + "role_name="
					+ rolename + AMP + "comments="
					+ comments.replace(AMP, ENCODE_AMP);

			// The returned id is also kept in testexecutiondetail_id.
			testexecutiondetail_id = getIdFromXML(client.sendRequest(url, POST,
					request));

			return testexecutiondetail_id;
		} catch (Exception ex) {
			throw new DavosExecutionException(
					"DavosClient/testExecutionDetails_write:: "
							+ ex.getMessage(), ex);

		}

	}

	/**
	 * This api is used to create a testcycletopology
	 * 
	 * @param testcycleid
	 * @param rolename
	 * @param topologysetname
	 * @param testsuitename
	 * @return testcycletopologysetid
	 * @throws DavosExecutionException
	 */

	public String testCycleTopologySet_write(String testcycleid,
			String rolename, String topologysetname, String testsuitename)
			throws DavosExecutionException {
		try {
			String url = domain + "/testcycletopologyset/write";
			// All four values are sent without escaping, so an '&' in any of them breaks the body
			// apart.
			request = "session_id=" + session_id + AMP + "testcylce_id="
					+ testcycleid + AMP + "role_name=" + rolename + AMP
					+ "topologyset_name=" + topologysetname + AMP
					+ "testsuite_name=" + testsuitename;
			testcycletopologyset_id = getIdFromXML(client.sendRequest(url,
					POST, request));

			return testcycletopologyset_id;

		} catch (Exception ex) {
			throw new DavosExecutionException("DavosClient " + ex.getMessage(),
					ex);
		}
	}

	/**
	 * This method is used to return the testplan
	 * 
	 * @param testplan_id
	 * @param tag_name
	 * @return testplan tag_name value
	 * @throws DavosExecutionException
	 */
	public String testPlan_read(String testplan_id, String tag_name)
			throws DavosExecutionException {

		try {
			String url = domain + "/testplan/read";
			request = "session_id=" + session_id + AMP + "testplan_id="
					+ testplan_id;

			String xml = client.sendRequest(url, POST, request);
			// Reads tag_name from the test plan XML. The name is lowercased before lookup.
			return getTagFromXML(xml, tag_name);
		} catch (Exception ex) {
			throw new DavosExecutionException("DavosClient " + ex.getMessage(),
					ex);
		}

	}

	/**
	 * This method is used to read a role by its name
	 * 
	 * @param role_name
	 * @return role id
	 * @throws DavosExecutionException
	 */
	public String role_read(String role_name) throws DavosExecutionException {
		try {

			String url = domain + "/role/read";
			request = "session_id=" + session_id + AMP + "role_name="
					+ role_name;
			String xml = client.sendRequest(url, POST, request);
			// The role id is the <id> of the response. An unknown role comes back through the
			// <error> tag.
			return getIdFromXML(xml);

		} catch (Exception ex) {
			throw new DavosExecutionException("DavosClient " + ex.getMessage(),
					ex);
		}

	}

	/**
	 * This method is used to create testcase in davos
	 * 
	 * @param testsuite_id
	 * @param testcase_identifier
	 * @param test_desc
	 * @param creation_date
	 * @param modification_date
	 * @param test_step
	 * @param test_verify
	 * @return testcaseid
	 * @throws DavosExecutionException
	 */

	public String testCase_write(String testsuite_id,
			String testcase_identifier, String test_desc, String creation_date,
			String modification_date, String test_step, String test_verify)
			throws DavosExecutionException {

		try {
			String url = domain + "/testcase/write";
			// test_desc, test_step and test_verify get '&' escaped. The id, identifier and dates
			// are sent raw. A null text field throws, and the exception is wrapped below.
			request = "session_id=" + session_id + AMP + "testsuite_id="
					+ testsuite_id + AMP + "testcase_identifier="
					+ testcase_identifier + AMP + "test_desc="
					+ test_desc.replace(AMP, ENCODE_AMP) + AMP
					+ "creation_date=" + creation_date + AMP
					+ "modification_date=" + modification_date + AMP
					+ "test_step=" + test_step.replace(AMP, ENCODE_AMP) + AMP
					+ "test_verify=" + test_verify.replace(AMP, ENCODE_AMP);
			// The new id is also stored in testcase_id.
			testcase_id = getIdFromXML(client.sendRequest(url, POST, request));
			return testcase_id;
		} catch (Exception ex) {
			throw new DavosExecutionException("DavosClient " + ex.getMessage(),
					ex);
		}
	}

	/**
	 * This method is used to create testsuite in davos
	 * 
	 * @param product_id
	 * @param role_id
	 * @param testsuite_name
	 * @param status
	 * @param comment
	 * @param creation_date
	 * @param modification_date
	 * @return testsuiteid
	 * @throws DavosExecutionException
	 */

	public String testSuite_write(String product_id, String role_id,
			String testsuite_name, String status, String comment,
			String creation_date, String modification_date)
			throws DavosExecutionException {

		try {
			String url = domain + "/testsuite/write";
			// Only comment is escaped. testsuite_name and status are sent raw.
			request = "session_id=" + session_id + AMP + "product_id="
					+ product_id + AMP + "role_id=" + role_id + AMP
					+ "testsuite_name=" + testsuite_name + AMP + "comment="
					+ comment.replace(AMP, ENCODE_AMP) + AMP + "creation_date="
					+ creation_date + AMP + "modification_date="
					+ modification_date + AMP + "status=" + status;

			testsuite_id = getIdFromXML(client.sendRequest(url, POST, request));
			return testsuite_id;
		} catch (Exception ex) {
			throw new DavosExecutionException("DavosClient " + ex.getMessage(),
					ex);
		}
	}

	/**
	 * This method is used to create a testcycle in davos
	 * 
	 * @param testplan_id
	 * @param testcycle_description
	 * @param started_date
	 * @param modification_date
	 * @param initialization_time
	 * @param execution_time
	 * @return testcycleid
	 * @throws DavosExecutionException
	 */
	public String testCycle_write(String testplan_id, String testcycle_description,
			String started_date, String modification_date, String initialization_time,
			String execution_time) throws DavosExecutionException {
		try {

			String url = domain + "/testcycle/write";
			// started_date and modification_date are accepted but not placed in the body. Only the
			// description gets '&' escaped.
			request = "session_id=" + session_id + AMP + "testplan_id="
					+ testplan_id + AMP + "testcycle_description="
					+ testcycle_description.replace(AMP, ENCODE_AMP) + AMP
					+ "initialization_time=" + initialization_time + AMP
					+ "execution_time=" + execution_time;

			testcycle_id = getIdFromXML(client.sendRequest(url, POST, request));
			return testcycle_id;
		} catch (Exception ex) {
			throw new DavosExecutionException("DavosClient " + ex.getMessage(),
					ex);
		}
	}
	
	/**
	 * This method is used to return the davos config values.
	 * @param keyName
	 * @return value
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String zermattConfig_read(String keyName) throws DavosExecutionException, InterruptedException {

		String url = domain + "/getZermattConfig/value";
		request = "session_id=" + session_id + AMP + "name="
				+ keyName.replace(AMP, ENCODE_AMP);

		return getTagFromXML(client.sendRequest(url, POST, request), TAGVALUE);
	}
	
	/**
	 * This api is used to update the variables table with values
	 * 
	 * @param testsuitename
	 * @param testcaseidentifier
	 * @param variablename
	 * @param variablevalue
	 * @return id
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String variables_write(String testsuitename, String testcaseidentifier,
			String variablename, String variablevalue) throws DavosExecutionException, InterruptedException {

		String url = domain + "/variables/write";
		// Name and value get '&' escaped. The suite name and identifier do not.
		request = "session_id=" + session_id + AMP + "testsuite_name="
				+ testsuitename + AMP + "testcase_identifier="
				+ testcaseidentifier + AMP
				+ "variable_name=" + variablename.replace(AMP, ENCODE_AMP) + AMP
				+ "variable_value=" + variablevalue.replace(AMP, ENCODE_AMP);

		return getIdFromXML(client.sendRequest(url, POST, request));
	}
	
	/**
	 * This method is used to create the testplan folder
	 * returns testplanid
	 * @param testplanpath
	 * @return TestPlan id
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String testplanpath_write(String testplanpath) throws DavosExecutionException, InterruptedException {
		String url = domain + "/create/objects";
		// The path is sent unescaped. The id of the resulting test plan is returned.
		request = "session_id=" + session_id + AMP
				+ "build_path=" + testplanpath;

		return getIdFromXML(client.sendRequest(url, POST, request));
	}

	/**
	 * This method is used to write a build tag for a testplan
	 * @param testplanid
	 * @param buildtagname
	 * @return id
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String buildtag_write(String testplanid, String buildtagname)
			throws DavosExecutionException, InterruptedException {
		String url = domain + "/build/write";
		// Neither value is escaped. The response <id> is returned.
		request = "session_id=" + session_id + AMP + "build_tag="
				+ buildtagname + AMP + "testplan_id=" + testplanid;

		return getIdFromXML(client.sendRequest(url, POST, request));
	}
	
	/**
	 * This method is used to read a topology set by its description.
	 * @param topologysetname
	 * @return id
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String topologyset_read(String topologysetname)
			throws DavosExecutionException, InterruptedException {
		String url = domain + "/topologyset/read";
		// The name is sent as topologyset_description, and the matching <id> is returned.
		request = "session_id=" + session_id + AMP + "topologyset_description="
				+ topologysetname;

		return getIdFromXML(client.sendRequest(url, POST, request));
	}
	
	/**
	 * This method is used to validate the testplan id in davos database.
	 * @param testplanid
	 * @return testplan id directly
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String validate_Testplan(String testplanid) throws DavosExecutionException, InterruptedException {
		
		String url = domain + "/validate_Testplan";
		// The <id> the server echoes back is returned. A failed validation surfaces as the <error>
		// text.
		request = "session_id=" + session_id + AMP + "testplan_id=" + testplanid;
		
		
		return getIdFromXML(client.sendRequest(url, POST, request));
	}
	
	/**
	 * This method is used to validate the topology set id in database.
	 * @param topologysetid
	 * @return topologyset id 
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String validate_Topologyset(String topologysetid) throws DavosExecutionException, InterruptedException {
		
		String url = domain + "/validate_Topologyset";
		request = "session_id=" + session_id + AMP + "topologyset_id=" + topologysetid;
		
		return getIdFromXML(client.sendRequest(url, POST, request));
	}
	
	/**
	 * This method is used to validate the role name with the database.
	 * @param rolename
	 * @return role name
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String validate_Rolename(String rolename) throws DavosExecutionException, InterruptedException {
		
		String url = domain + "/validate_Rolename";
		// The role name is read back from the <id> tag of the response.
		request = "session_id=" + session_id + AMP + "role_name=" + rolename;
		
		
		return getIdFromXML(client.sendRequest(url, POST, request));
	}

	/**
	 * This method is used to validate the test cycle id with the help of the testplan id.
	 * @param testplanid
	 * @param testcycleid
	 * @return test cycle id
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String validate_TestCycleByTestPlanID(String testplanid,String testcycleid) throws DavosExecutionException, InterruptedException {
		
		String url = domain + "/validate_Testcycle";
		// Both validate_TestCycle methods post to the same endpoint. They differ only in sending
		// testplan_id or testplan_path.
		request = "session_id=" + session_id + AMP + "testplan_id=" + testplanid + AMP
					+ "testcycle_id=" + testcycleid;
		
		return getIdFromXML(client.sendRequest(url, POST, request));
	}

	/**
	 * This method is used to validate the test cycle id with the help of path and testplan.
	 * @param testplanpath
	 * @param testcycleid
	 * @return test cycle id
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String validate_TestCycleByTestPlanPath(String testplanpath,String testcycleid) throws DavosExecutionException, InterruptedException {
		
		String url = domain + "/validate_Testcycle";
		request = "session_id=" + session_id + AMP + "testplan_path=" + testplanpath + AMP
					+ "testcycle_id=" + testcycleid;
		
		return getIdFromXML(client.sendRequest(url, POST, request));
	}
	
	/**
	 * This method is used to get the test cycle description by test cycle Id.
	 * @param testcycleid
	 * @return Test Cycle Description
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String getTestCycleDescriptionByID(String testcycleid) throws DavosExecutionException, InterruptedException {
		
		String url = domain + "/getTestCycleDescription";
		// The description is taken from the <id> tag, so the server must return it in an <id>
		// element.
		request = "session_id=" + session_id + AMP + "testcycle_id=" + testcycleid;
		
		return getIdFromXML(client.sendRequest(url, POST, request));
	}
	
	/**
	 * This method is used to update the machine entry in davos.
	 * @param hostname
	 * @param ipaddress
	 * @return id
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String updateMyMachine(String hostname,String ipaddress) throws DavosExecutionException, InterruptedException {
		
		String url = domain + "/updateMyMachine";
		// Host name and addresses are sent unescaped.
		request = "session_id=" + session_id + AMP + "machine_name=" +hostname+ AMP+"ip_addresses=" + ipaddress;
		
		return getIdFromXML(client.sendRequest(url, POST, request));
	}
	
	/**
	 * This method returns the testplan topologies, by testplan when the option
	 * contains ':' and by test cycle id otherwise.
	 * @param optionforxmls
	 * @return testplan topologies
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String getTestplanTopologies(String optionforxmls) throws DavosExecutionException, InterruptedException {

		String value = null;
		String url = domain + "/getTestplanTopologies";
		// Any option containing ':' is sent as testplan. Anything else is sent as testcycle_id. A
		// null option throws NullPointerException.
		if(optionforxmls.contains(":")){
		request = "session_id=" + session_id + AMP + "testplan=" + optionforxmls;
		value = getIdFromXML(client.sendRequest(url, POST, request));}
		else{
			request = "session_id=" + session_id + AMP + "testcycle_id=" + optionforxmls;
			value = getIdFromXML(client.sendRequest(url, POST, request));
		}
		return value;
	}
	
	/**
	 * This method returns testplan topologies based on testplan id and build id
	 * @param testplanid
	 * @param buildid
	 * @return xml
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 */
	public String getTestplanTopologies(String testplanid,String buildid) throws DavosExecutionException, InterruptedException {

		String url = domain + "/getTestplanTopologies";
		// The result is the <id> text of the response, not the whole XML document.
		request = "session_id=" + session_id + AMP + "testplan_id=" + testplanid + AMP + "build_id=" + buildid;
		
		return getIdFromXML(client.sendRequest(url, POST, request));
	}
	
}
