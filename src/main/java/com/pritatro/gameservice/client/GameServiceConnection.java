/*
 * Wraps a remote game service reached over HTTP GET. Each public action builds a query URL from
 * the base address, the API key and its own arguments, then runs it on an AsyncTask. The task's
 * background step fetches the body through getHttpRequest, and its completion step hands that body
 * to ResponseParser and then to the caller's callback. Profile actions fill a GameServiceUser,
 * score actions fill a list of GameServiceScore, and both fill a GameServiceError. The game id is
 * read when a score URL is built, so setGameId must come before any score call.
 */
package com.pritatro.gameservice.client;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GameServiceConnection {

	
	/**
	 * Read once per instance from the gameservice.url system property, with a fallback. Endpoint
	 * names are appended straight after it, so the value must end with a slash.
	 */
	private final String URL = System.getProperty("gameservice.url", "http://gameservice.example/home/");
	private final String APIKEY = "YOUR_API_KEY";
	private String userToken;
	private boolean isAuthenticated;
	/**
	 * Starts empty, so score requests sent before setGameId carry an empty gameId parameter.
	 */
	private String gameId;
	
	public GameServiceConnection() {
		this.isAuthenticated = false;
		this.gameId = "";
	}
	
	public void setGameId(String value) {
		this.gameId = value;
	}
	
	
	/**
	 * Only a successful AuthenticateUser sets the flag to true. A failed attempt leaves any
	 * earlier true value in place, so ClearAuthenticated or a new instance is what resets it.
	 */
	public boolean IsAuthenticated()
	{
		return this.isAuthenticated;
	}

	public void ClearAuthenticated()
	{
		this.isAuthenticated = false;
	}

	public interface OnUserActionCompletedCallback {
		void onUserActionCompleted(GameServiceUser user, GameServiceError error);
	}
	
	public interface OnLoadScoresCompletedCallback {
		void onLoadScoresCompleted(List<GameServiceScore> scores, GameServiceError error);
	}
	
	/**
	 * The token travels as the task argument and is read as urls[0] in the background step, while
	 * the other actions capture a finished URL built on the calling thread.
	 */
	public void AuthenticateUser(String token, final OnUserActionCompletedCallback callback) {
		
		class AuthenticateUserTask extends AsyncTask<String, Void, InputStream> {
			@Override
			protected InputStream doInBackground(String... urls) {
			   
				String authenticateURL = URL + "loaduserprofile?apikey=" + APIKEY + "&usertoken=" + urls[0];
			    
			    return getHttpRequest(authenticateURL);
			}

			@Override
			protected void onPostExecute(InputStream result) {
				GameServiceUser user = new GameServiceUser();
				GameServiceError error = new GameServiceError();
				ResponseParser.ParseProfileResponse(result, user, error);
				// Error code 0 counts as success, and only then is the flag set. This runs in
				// onPostExecute, which AsyncTask calls on the main thread.
				if (error.getErrorCode() == 0)
				{
					isAuthenticated = true;
				}
				
				// A null callback is allowed: the request still runs and, for authentication,
				// still updates the flag.
				if(callback != null) {
					callback.onUserActionCompleted(user, error);
				}
		    }
		}

		new AuthenticateUserTask().execute(token);
	}
	
	public void CreateUserProfile(GameServiceUser user, final OnUserActionCompletedCallback callback) {
		// Only the user name is URL-encoded; the Guid is inserted as it stands.
		final String url = URL + "createuserprofile?apikey=" + APIKEY + "&usertoken=" + user.Guid + "&username=" + Uri.encode(user.UserName);

		class CreateUserProfileTask extends AsyncTask<String, Void, InputStream> {
			@Override
			protected InputStream doInBackground(String... urls) {
			    return getHttpRequest(url);
			}

			@Override
			protected void onPostExecute(InputStream result) {
				// This fresh user shadows the argument, so the callback receives what the server
				// returned, not the object the caller passed in.
				GameServiceUser user = new GameServiceUser();
				GameServiceError error = new GameServiceError();
				ResponseParser.ParseProfileResponse(result, user, error);
				
				if (callback != null) {
					callback.onUserActionCompleted(user, error);
				}
		    }
		}

		new CreateUserProfileTask().execute(url);
	}
	
	public void UpdateUserProfile(GameServiceUser user, final OnUserActionCompletedCallback callback) {
		final String url = URL + "updateuserprofile?apikey=" + APIKEY + "&usertoken=" + user.Guid + "&username=" + Uri.encode(user.UserName);

		class UpdateUserProfileTask extends AsyncTask<String, Void, InputStream> {
			@Override
			protected InputStream doInBackground(String... urls) {
			    return getHttpRequest(url);
			}

			@Override
			protected void onPostExecute(InputStream result) {
				GameServiceUser user = new GameServiceUser();
				GameServiceError error = new GameServiceError();
				ResponseParser.ParseProfileResponse(result, user, error);
				
				if (callback != null) {
					callback.onUserActionCompleted(user, error);
				}
		    }
		}

		new UpdateUserProfileTask().execute(url);
	}


	public void LoadScores (int mode, int level, int maxRows, int startRow, final OnLoadScoresCompletedCallback callback) {
		// For example, mode 1, level 2, maxRows 10 and startRow 0 give a query ending in
		// &mode=1&level=2&maxRows=10&startRow=0 after the API key and game id.
		final String url = URL + "loadscores?apikey=" + APIKEY + "&gameId=" + this.gameId + "&mode=" + String.valueOf(mode) + 
				"&level=" + String.valueOf(level) + "&maxRows=" + String.valueOf(maxRows) + "&startRow=" + String.valueOf(startRow);
		
		class LoadScoresTask extends AsyncTask<String, Void, InputStream> {
			@Override
			protected InputStream doInBackground(String... urls) {
			    return getHttpRequest(url);
			}

			@Override
			protected void onPostExecute(InputStream result) {
				List<GameServiceScore> scores = new ArrayList<GameServiceScore>();
				GameServiceError error = new GameServiceError();
				ResponseParser.ParseScoresResponse(result, scores, error);
				
				if(callback != null) {
					callback.onLoadScoresCompleted(scores, error);
				}
		    }
		}

		new LoadScoresTask().execute(url);

	}
	
	public void LoadHighScore (int mode, int level, final String userToken, final OnLoadScoresCompletedCallback callback) {
		// The token here is the method parameter, not the userToken field. It goes out under the
		// userToken key, while the profile calls use usertoken.
		final String url = URL + "loadhighscore?apikey=" + APIKEY + "&userToken=" + userToken + "&gameId=" + this.gameId + 
				"&mode=" + String.valueOf(mode) + "&level=" + String.valueOf(level);
		
		class LoadHighScoreTask extends AsyncTask<String, Void, InputStream> {
			@Override
			protected InputStream doInBackground(String... urls) {
			    return getHttpRequest(url);
			}

			@Override
			protected void onPostExecute(InputStream result) {
				List<GameServiceScore> scores = new ArrayList<GameServiceScore>();
				GameServiceError error = new GameServiceError();
				ResponseParser.ParseScoresResponse(result, scores, error);
				
				if(callback != null) {
					callback.onLoadScoresCompleted(scores, error);
				}
		    }
		}

		new LoadHighScoreTask().execute(url);
	}


	/**
	 * Submitting a score also reports back through a score list, parsed the same way as the load
	 * calls.
	 */
	public void SubmitScore (int mode, int level, final String userToken, int value, final OnLoadScoresCompletedCallback callback) {
		final String url = URL + "submitscore?apikey=" + APIKEY + "&userToken=" + userToken + "&gameId=" + this.gameId + 
				"&mode=" + String.valueOf(mode) + "&level=" + String.valueOf(level) + "&value=" + String.valueOf(value) ;
		
		class SubmitScoreTask extends AsyncTask<String, Void, InputStream> {
			@Override
			protected InputStream doInBackground(String... urls) {
			    // urls[0] holds the same string as the captured url, because execute is given url.
			    return getHttpRequest(urls[0]);
			}

			@Override
			protected void onPostExecute(InputStream result) {
				List<GameServiceScore> scores = new ArrayList<GameServiceScore>();
				GameServiceError error = new GameServiceError();
				ResponseParser.ParseScoresResponse(result, scores, error);
				
				if(callback != null) {
					callback.onLoadScoresCompleted(scores, error);
				}
		    }
		}

		new SubmitScoreTask().execute(url);
	}

	/**
	 * Returns the whole body as an in-memory stream. It returns null when the status is not 200 or
	 * anything throws, since the IOException raised for a bad status is caught by the handler
	 * below.
	 */
	private InputStream getHttpRequest(final String url) {
		
		ByteArrayInputStream responseStream = null;
		
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(new HttpGet(url));
			StatusLine statusLine = response.getStatusLine();
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			    ByteArrayOutputStream out = new ByteArrayOutputStream();
			    // The body is buffered fully, turned into a String and back into bytes, both with
			    // the platform default charset. The returned stream therefore does not depend on
			    // the connection that the finally block shuts down.
			    response.getEntity().writeTo(out);
			    out.close();
			    String responseString = out.toString();
			    Log.d("HttpRequestAlternative", responseString);
			    responseStream = new ByteArrayInputStream(responseString.getBytes());			    
			} else{
			    //Closes the connection.
				response.getEntity().getContent().close();
			    // The status reason phrase becomes the exception message, which the catch below
			    // only logs.
			    throw new IOException(statusLine.getReasonPhrase());
			}
		}  
		catch (Exception e) {            
			Log.d("HttpRequest",String.valueOf(e.getMessage()));
			Log.d("HttpRequest",e.getStackTrace().toString());
		}
		finally {
			// Each request has a client of its own, so its connections close with it.
			httpclient.getConnectionManager().shutdown();
		}
		
		return responseStream;
	}

	/**
	 * Performs the same GET through HttpURLConnection, with a 10 s read timeout and a 15 s connect
	 * timeout. Bodies are unwrapped with GZIPInputStream when Content-Encoding is gzip. Unlike
	 * getHttpRequest, it returns the live connection stream, and null on any exception.
	 */
	private InputStream getHttpRequestAlternative(String urlString) {
		InputStream responseStream=null;
		try{

			// Build.VERSION.SDK is a string and must be parsed before comparing. On releases
			// before Froyo, keep-alive is turned off for the whole process through the system
			// property.
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
				System.setProperty("http.keepAlive", "false");

			URL url  = new URL(urlString);
			Log.d("HttpRequest",urlString);
			HttpURLConnection conn;
			conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");


			conn.setChunkedStreamingMode(0);

			conn.setRequestProperty("Accept","text/*");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// Reading the headers makes the connection send the request, so the response message
			// and content encoding read below are available.
			conn.getHeaderFields();

			Log.d("HttpRequest",conn.getResponseMessage());
			Log.d("HttpRequest",conn.getContentEncoding());
			responseStream=conn.getInputStream();
			if ("gzip".equals(conn.getContentEncoding())) {
				responseStream = new GZIPInputStream(responseStream);
			}

		} catch (Exception e) {
			Log.d("HttpRequest",e.getMessage().toString());
			Log.d("HttpRequest",e.getStackTrace().toString());
		}
		return responseStream;
	}
}
