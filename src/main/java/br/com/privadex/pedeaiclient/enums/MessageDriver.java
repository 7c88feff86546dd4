/*
 * Enumerates the preset messages offered on the driver side of a call.
 */
package br.com.privadex.pedeaiclient.enums;

public enum MessageDriver {

	OK,
	I_ARRIVED_I_AM_WAITING,
	STUCK_IN_TRAFFIC,
	I_GET_5_MINUTES,
	I_GET_10_MINUTES,
	I_AM_ON_MY_WAY,
	ENTER_MESSAGE
	
}
