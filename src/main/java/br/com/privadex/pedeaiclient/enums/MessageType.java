/*
 * Distinguishes the client and the driver as the two message senders.
 */
package br.com.privadex.pedeaiclient.enums;

public enum MessageType {

	CLIENT, DRIVER
	
}
