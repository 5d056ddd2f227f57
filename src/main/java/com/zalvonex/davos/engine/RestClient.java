package com.zalvonex.davos.engine;

import com.zalvonex.davos.exceptions.DavosExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class is used to handle the REST HTTP functions. This class can send
 * REST requests and receives the response as a string.
 */
public class RestClient {

	/**
	 * *This string is used to represent UTF-8 charset.
	 */
	private final String CHARSET = "UTF-8";
	/**
	 * This integer contains the maximum value of calls that can be made to the
	 * Url
	 */
	private final int MAX_RETRY_COUNT = 5;
	/**
	 * *This integer contains the amount of time to wait before retry
	 */
	private final long retry_interval = 3000;// 3 seconds
	

	/**
	 * *This method creates a URL, adding the http:// prefix when it is missing
	 * 
	 * @param url
	 *            String that is used to access the service
	 * @throws DavosExecutionException
	 * @return this method returns the created URL
	 */
	private URL createURL(String url) throws DavosExecutionException {
		try {
			if (url.startsWith("http://") || url.startsWith("HTTP://"))
				return new URL(url);
			else {
				url = "http://" + url;
				return new URL(url);
			}
		} catch (Exception ex) {
			throw new DavosExecutionException(url, ex);
		}
	}

	/**
	 * This method is used to display the output returned by the REST Service
	 * 
	 * @param obj
	 */
	private static void printMessage(Object obj) {
		System.out.println(obj);

	}

	/**
	 * This methods creates a HttpConnection and handles the Request and
	 * response of the http service. Failures are swallowed and the response
	 * read so far (null if none) is returned.
	 * 
	 * @param serverUrl
	 * @param method
	 * @param requestBody
	 * @throws DavosExecutionException
	 * @return returns the response from Rest service
	 */
	protected synchronized String sendRequestOnce(String serverUrl,
			String method, String requestBody) throws DavosExecutionException {
		int read = 0;
		HttpURLConnection connection = null;
		byte[] buffer = new byte[4096];
		String response = null;
		try {
			connection = (HttpURLConnection) createURL(serverUrl)
					.openConnection();
			connection.setRequestMethod(method.toUpperCase());
			connection.setRequestProperty("Accept-Charset", CHARSET);
			if (method.equalsIgnoreCase("POST")) {
				connection.setDoOutput(true);

				// Getting the output stream already opens the connection, so the connect() that
				// follows has no further effect.
				OutputStream output = connection.getOutputStream();
				output.write(requestBody.getBytes(CHARSET));
				output.close();

				// //////////////////////////// HTTP CONNECTION/////////////
				connection.connect();

				InputStream responseBodyStream = connection.getInputStream();
				ByteArrayOutputStream responseBody = new ByteArrayOutputStream();

				while ((read = responseBodyStream.read(buffer)) != -1) {
					responseBody.write(buffer, 0, read);
				}
				response = responseBody.toString(CHARSET);
			}

			if (method.equalsIgnoreCase("GET")) {
				connection.connect();
				InputStream getRequestStream = connection.getInputStream();
				ByteArrayOutputStream responseBody = new ByteArrayOutputStream();

				while ((read = getRequestStream.read(buffer)) != -1) {
					responseBody.write(buffer, 0, read);
				}
				response = responseBody.toString(CHARSET);
			}
		} catch (Exception e) {
			throw new DavosExecutionException("!!!!!!!!!Database reporting Faliure!!!!!!!!:\n"+e.getLocalizedMessage(),e);
		} finally {
			if (connection != null)
				connection.disconnect();
			// This return overrides the throw in the catch block, so any failure reaches the
			// caller as null. DavosClient's parsers then report that as no response.
			return response;
		}
	}

	/**
	 * This method calls sendRequestOnce() which handles the http request.
	 * 
	 * @param serverUrl
	 * @param method
	 * @param requestBody
	 * @throws DavosExecutionException
	 * @throws InterruptedException 
	 * @return returns the response from Rest service
	 */
	protected synchronized String sendRequest(String serverUrl, String method,
			String requestBody) throws DavosExecutionException, InterruptedException {
		return sendRequestOnce(serverUrl, method, requestBody);
	}

}
