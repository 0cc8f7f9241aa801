/*
 * Feeds ResponseParser answers built from JSON text. A missing stream and a non-JSON page must
 * both give a nonzero code, a message and no user data. A service error code must be kept and the
 * user fields left null. A success answer must fill the score list in order, with values beyond
 * the int range intact.
 */
package com.pritatro.gameservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answers GameServiceConnection hands to the app: failures and errors must not pass as success. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	/**
	 * Wraps the text as a UTF-8 stream, the way a response body arrives.
	 */
	private static InputStream answer(String json) {
		return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void failuresGiveAnErrorAndNoData() {
		// Null stands for no connection and the HTML page for an unreadable answer; parse gives
		// both code -1.
		for (InputStream failed : new InputStream[] { null, answer("<html>502 Bad Gateway</html>") }) {
			GameServiceUser user = new GameServiceUser();
			GameServiceError error = new GameServiceError();
			ResponseParser.ParseProfileResponse(failed, user, error);
			assertNotEquals(0, error.getErrorCode());
			assertFalse(error.getMessage().isEmpty());
			assertNull(user.UserName);
		}

		GameServiceUser user = new GameServiceUser();
		GameServiceError error = new GameServiceError();
		// The service reports a failure itself here: the parser keeps its -101 code and does not
		// read Guid or UserName.
		ResponseParser.ParseProfileResponse(answer("{\"ErrorCode\":-101,\"Message\":\"User name already exists\","
				+ "\"Guid\":null,\"UserName\":null}"), user, error);
		assertEquals(-101, error.getErrorCode());
		assertNull(user.Guid);
		assertNull(user.UserName);
	}

	@Test
	public void scoreAnswerFillsTheList() {
		List<GameServiceScore> scores = new ArrayList<>();
		GameServiceError error = new GameServiceError();
		ResponseParser.ParseScoresResponse(answer("{\"ErrorCode\":0,\"Message\":\"\",\"Scores\":["
				+ "{\"Ranking\":1,\"UserName\":\"Anna\",\"Value\":3000000000},"
				+ "{\"Ranking\":2,\"UserName\":\"Bert\",\"Value\":12}]}"), scores, error);
		assertEquals(0, error.getErrorCode());
		assertEquals(2, scores.size());
		assertEquals(1, scores.get(0).Ranking);
		assertEquals("Anna", scores.get(0).UserName);
		// This value exceeds the int maximum, so it checks that Value is read as a long.
		assertEquals(3000000000L, scores.get(0).Value);
		assertEquals(2, scores.get(1).Ranking);
		assertEquals("Bert", scores.get(1).UserName);
	}
}
