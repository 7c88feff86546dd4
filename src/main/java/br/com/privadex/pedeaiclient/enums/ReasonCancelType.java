/*
 * ReasonCancel writes and reads these by ordinal, so constant order matters.
 */
package br.com.privadex.pedeaiclient.enums;

public enum ReasonCancelType {

	CLIENT, DRIVER, COOP
	
}
