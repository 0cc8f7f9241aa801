/*
 * One leaderboard row from a scores answer: rank, user name and score.
 */
package com.pritatro.gameservice.client;

public class GameServiceScore {
	public int Ranking;
	public String UserName;
	public long Value;
}
