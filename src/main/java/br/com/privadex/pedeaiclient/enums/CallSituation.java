/*
 * Enumerates the situations a call goes through, including two cancellation kinds.
 */
package br.com.privadex.pedeaiclient.enums;

public enum CallSituation {

	CANCELED_BY_CLIENT, CANCELED_BY_DRIVER, DRIVER_ARRIVED, OPEN, CLOSED, IN_PROGRESS, CLIENT_ON_BOARD

}
