/*
 * Enumerates the preset messages offered on the client side of a call.
 */
package br.com.privadex.pedeaiclient.enums;

public enum MessageClient {

	OK,
	I_AM_WAITING,
	YOU_WENT_ADDRESS,
	HIS_PATH_SEEMS_WRONG,
	I_WAIT_1_MINUTE,
	I_AM_ON_MY_WAY,
	ENTER_MESSAGE
	
}
