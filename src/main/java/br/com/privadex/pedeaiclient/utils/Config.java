/*
 * Holds the server host, port and directory as constant plain strings.
 */
package br.com.privadex.pedeaiclient.utils;

public final class Config {

	public static final String IP_SERVER = "api-server.example";
	public static final String PORT = "4000";

	public static final String DIRECTORY = "/pedeaiclient/";
	
}
