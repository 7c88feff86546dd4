/*
 * Checked exception carrying a validation message and an optional fault code string.
 */
package br.com.privadex.pedeaiclient.exceptions;

public class ValidateException extends Exception{

	private static final long serialVersionUID = -6487747144509778127L;
	
	/**
	 * Stays null when the message-only constructor is used.
	 */
	private String faultCode;
	
	public ValidateException(String message){
		super(message);
	}
	
	public ValidateException(String faultCode, String message) {
		super(message);
		this.faultCode = faultCode;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

}
