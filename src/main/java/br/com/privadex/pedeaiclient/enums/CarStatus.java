/*
 * Enumerates the statuses a car can have, from availability to blocking.
 */
package br.com.privadex.pedeaiclient.enums;

public enum CarStatus {

	FREE, 
	BUSY,
	BLOCKED, 
	SUSPENDED, 
	NORMAL, 
	CANCELED, 
	OFF_AIR, 
	TRAVELING, 
	MECHANIC, 
	DEBT
	
}
