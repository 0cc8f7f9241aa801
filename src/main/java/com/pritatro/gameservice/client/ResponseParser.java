/*
 * Turns game service answers into client objects. Both public methods first pass the stream to
 * parse, which always writes the caller's error object. Only when the answer parsed and its
 * ErrorCode is 0 do they fill the user or append to the scores list. Otherwise the user fields and
 * the list are left as they were.
 */
package com.pritatro.gameservice.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

	public static void ParseProfileResponse(InputStream stream, GameServiceUser user, GameServiceError error) {
		JSONObject json = parse(stream, error);
		if (json != null && error.getErrorCode() == 0) {
			// A null default leaves the field null when the answer has no such key.
			user.Guid = json.optString("Guid", null);
			user.UserName = json.optString("UserName", null);
		}
	}

	public static void ParseScoresResponse(InputStream stream, List<GameServiceScore> scores, GameServiceError error) {
		JSONObject json = parse(stream, error);
		// A null here, whether from an error or from an answer without a Scores array, makes the
		// loop run zero times.
		JSONArray items = (json != null && error.getErrorCode() == 0) ? json.optJSONArray("Scores") : null;
		for (int i = 0; items != null && i < items.length(); i++) {
			// Array entries that are not objects are skipped, so the list can end up shorter than
			// the array.
			JSONObject item = items.optJSONObject(i);
			if (item != null) {
				GameServiceScore score = new GameServiceScore();
				score.Ranking = item.optInt("Ranking");
				score.UserName = item.optString("UserName", null);
				// Read as long, so totals above the int range survive, e.g. 3000000000.
				score.Value = item.optLong("Value");
				scores.add(score);
			}
		}
	}

	// Reads the answer and sets the error from its ErrorCode and Message. Returns null when
	// there is no answer or it can't be read, with error code -1.
	private static JSONObject parse(InputStream stream, GameServiceError error) {
		if (stream == null) {
			error.setErrorCode(-1);
			error.setMessage("No connection to the game service");
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = stream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			stream.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			// An answer without an ErrorCode key counts as success.
			error.setErrorCode(json.optInt("ErrorCode", 0));
			error.setMessage(json.optString("Message", ""));
			return json;
		}
		catch (Exception e) {
			error.setErrorCode(-1);
			// Any read or JSON failure ends here, e.g. an HTML error page that is not a JSON
			// object.
			error.setMessage("Invalid answer from the game service: " + e.getMessage());
			return null;
		}
	}
}
