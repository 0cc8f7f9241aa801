/*
 * Shows the word categories for the user's language and, on a tap, builds a new game in the
 * background, stores it for resume and opens GameActivity. onCreate loads the dictionary words
 * before the adapter asks for that language's categories. It then wires the list's click handler
 * to CreatePuzzle. The new game is handed to the next screen through Global.Game, which the
 * background task sets before GameActivity starts. onResume and onPause start and stop the shared
 * SoundController music, so it keeps playing while the user moves between this app's screens.
 */
package com.pritatro.wordsearch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pritatro.wordsearch.helpers.GameStorageHelper;
import com.pritatro.wordsearch.helpers.SoundController;
import com.pritatro.wordsearch.helpers.WordDictionaryManager;
import com.pritatro.wordsearch.model.Category;
import com.pritatro.wordsearch.model.Game;
import com.pritatro.wordsearch.model.Puzzle;
import com.pritatro.wordsearchlite.R;
import com.pritatro.wp.controls.TextBlock;

import java.util.List;

public class SelectCategoryActivity extends Activity {

	private Context context;
	private ListView listviewCategories;
	private Category selectedCategory;
	private TextBlock listHeader;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Words must be loaded for the preference language before getCategories, a few lines
		// below, reads the categories for that same language.
		WordDictionaryManager.LoadWords(Global.User.getPreferences()
				.getLanguage());

		// The window features requested above are set before this call, because Android does not
		// allow requestWindowFeature once content has been added.
		setContentView(R.layout.activity_game_creation);
		listHeader = (TextBlock) findViewById(R.id.txtHeaderTitle);
		listviewCategories = (ListView) findViewById(R.id.listviewCategories);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// The screen starts with the list visible and the spinner hidden; CreatePuzzle swaps these
		// while a game is being built.
		listHeader.setVisibility(View.VISIBLE);
		listviewCategories.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		CategoryAdapter catAdapter = new CategoryAdapter(this,
				R.layout.listview_item_row, WordDictionaryManager
						.getCategories(Global.User.getPreferences().getLanguage()));

		listviewCategories.setAdapter(catAdapter);

		// Kept so the background task can save the game with it.
		context = this;
		listviewCategories
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A null item is only logged, and no game is created for it.
						selectedCategory = (Category) parent
								.getItemAtPosition(position);
						if (selectedCategory != null)
							Log.d("CategorySelection", selectedCategory.getId()
									+ "  " + selectedCategory.getName());
						else
							Log.d("CategorySelection", " NULL");

						if (selectedCategory != null) {
							CreatePuzzle();
						}
					}

				});
	}

	/**
	 * Each tap starts one task. The list is hidden first, so no second category can be tapped
	 * while the task runs.
	 */
	private void CreatePuzzle() {
		listHeader.setVisibility(View.GONE);
		listviewCategories.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		final class GameCreationTask extends AsyncTask<Void, Void, Puzzle> {

			@Override
			protected Puzzle doInBackground(Void... params) {
				// Runs off the UI thread. It builds the game for the chosen category and saves it
				// before onPostExecute opens GameActivity, so the stored game exists once play
				// starts. The task returns null and its Puzzle result is not used.
				Global.Game = new Game(Global.User,
						selectedCategory.getId(), selectedCategory.getName());

				// Save new game for resume
				GameStorageHelper.SaveGame(context, Global.Game);

				return null;
			}

			@Override
			protected void onPostExecute(Puzzle result) {
				Intent newIntent = new Intent(SelectCategoryActivity.this,
						GameActivity.class);
				startActivity(newIntent);
			}
		}
		GameCreationTask task = new GameCreationTask();
		task.execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;

	}

	@Override
	public void onResume() {
		// check music settings in user preferences
		if (Global.User.getPreferences().isUseMusic()) {
			SoundController.startMusic();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		Context c = getApplicationContext();
		ActivityManager am = (ActivityManager) c.getSystemService(ACTIVITY_SERVICE);

		// Asks for only the topmost running task. If that task's package differs from this app's,
		// another app has come to the front and the music stops. Switching to another of this
		// app's activities leaves the music playing.
		List<ActivityManager.RunningTaskInfo> recentTasksInfo = am.getRunningTasks(1);

		// stop the music only when another application comes to the front
		if (!recentTasksInfo.isEmpty()) {
		    ComponentName topActivity = recentTasksInfo.get(0).topActivity;
		    if (!topActivity.getPackageName().equals(c.getPackageName())) {
		    	SoundController.stopMusic();
		    }
		}

		super.onPause();
	}
}
