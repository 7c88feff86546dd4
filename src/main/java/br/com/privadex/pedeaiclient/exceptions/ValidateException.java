package br.com.privadex.pedeaiclient.exceptions;

public class ValidateException extends Exception{

	private static final long serialVersionUID = -6487747144509778127L;
	
	private String codeError;
	
	public ValidateException(String message){
		super(message);
	}
	
	public ValidateException(String faultCode, String message) {
		super(message);
		this.codeError = faultCode;
	}

	public String getFaultCode() {
		return codeError;
	}

	public void setFaultCode(String faultCode) {
		this.codeError = faultCode;
	}

}
