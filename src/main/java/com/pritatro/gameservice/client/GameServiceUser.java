/*
 * The profile a profile answer carries: the user's Guid and user name.
 */
package com.pritatro.gameservice.client;

public class GameServiceUser {
	public String Guid;
	public String UserName;
}
