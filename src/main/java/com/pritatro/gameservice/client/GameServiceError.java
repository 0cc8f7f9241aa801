/*
 * Holds the outcome of one game service answer: a numeric code and a message. A fresh object has
 * code 0 and an empty message.
 */
package com.pritatro.gameservice.client;

public class GameServiceError {

	private int errorCode;
	private String message;
	
	public GameServiceError() {
		this.errorCode = 0;
		this.message = "";
	}
	
	public int getErrorCode() {
		return this.errorCode;
	}
	
	public void setErrorCode(int value) {
		this.errorCode = value;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setMessage(String value) {
		this.message = value;
	}
}
