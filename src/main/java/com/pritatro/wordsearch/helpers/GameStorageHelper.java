package com.pritatro.wordsearch.helpers;

import android.content.Context;
import android.util.Log;

import com.pritatro.wordsearch.model.Game;
import com.pritatro.wordsearch.model.User;

import java.io.Closeable;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the running game and the user data as serialized objects in the app's private files.
 * Errors are logged; a file that can't be read loads as null.
 */
public class GameStorageHelper {

	private static final String GAME_FILE = "game.dat";
	private static final String USER_FILE = "user.dat";

	/*
	 * Game
	 */

	public static void SaveGame(Context context, Game game) {
		Save(context, GAME_FILE, game);
	}

	public static Game LoadGame(Context context) {
		return (Game) Load(context, GAME_FILE);
	}

	public static boolean GameExists(Context context) {
		return Exists(context, GAME_FILE);
	}

	public static void RemoveGame(Context context) {
		context.deleteFile(GAME_FILE);
	}

	/*
	 * User
	 */

	public static void SaveUserData(Context context, User user) {
		Save(context, USER_FILE, user);
	}

	public static User LoadUserData(Context context) {
		return (User) Load(context, USER_FILE);
	}

	public static boolean UserDataExists(Context context) {
		return Exists(context, USER_FILE);
	}

	/*
	 * Files
	 */

	// Synchronized because a new game is saved from a background task
	private static synchronized void Save(Context context, String fileName, Object value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			out.writeObject(value);
			out.flush();
		} catch (Exception e) {
			Log.e("GameStorageHelper", "Saving " + fileName + " failed", e);
		} finally {
			Close(out);
		}
	}

	// Returns null when the file is missing or unreadable
	private static synchronized Object Load(Context context, String fileName) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(fileName));
			return in.readObject();
		} catch (Exception e) {
			Log.e("GameStorageHelper", "Loading " + fileName + " failed", e);
		} finally {
			Close(in);
		}
		return null;
	}

	private static boolean Exists(Context context, String fileName) {
		return context.getFileStreamPath(fileName).exists();
	}

	private static void Close(Closeable stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (Exception e) {
			Log.e("GameStorageHelper", "Closing file failed", e);
		}
	}
}
