/*
 * Builds the word-search main screen, a pivot of game, options, rankings, profile and contact
 * pages, and keeps it in step with the shared Global.User and Global.gameServiceConnection.
 * onCreate sets up the window, sounds, fonts, dictionary and controls, and wires each settings
 * control to write straight into Global.User's preferences. onResume reloads any stored user,
 * pushes it into the controls, and 700 ms later signs in to the game service, pulling the remote
 * high score. The profile page creates or renames the server account through SendProfileUpdate and
 * HandleProfileUpdate, the rankings page fills two score tables, and onPause saves the user every
 * time.
 */
package com.pritatro.wordsearch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritatro.gameservice.client.GameServiceConnection;
import com.pritatro.gameservice.client.GameServiceError;
import com.pritatro.gameservice.client.GameServiceScore;
import com.pritatro.gameservice.client.GameServiceUser;
import com.pritatro.wordsearch.controls.PuzzleLetterTitleCanvas;
import com.pritatro.wordsearch.helpers.DeviceHelper;
import com.pritatro.wordsearch.helpers.GameStorageHelper;
import com.pritatro.wordsearch.helpers.ScreenCalculationHelper;
import com.pritatro.wordsearch.helpers.SoundController;
import com.pritatro.wordsearch.helpers.WordDictionaryManager;
import com.pritatro.wordsearch.model.PuzzleDifficulty;
import com.pritatro.wordsearch.model.User;
import com.pritatro.wordsearchlite.R;
import com.pritatro.wp.controls.ApplicationBar;
import com.pritatro.wp.controls.ListBox;
import com.pritatro.wp.controls.Notification;
import com.pritatro.wp.controls.Pivot;
import com.pritatro.wp.controls.PivotItem;
import com.pritatro.wp.controls.Slider;
import com.pritatro.wp.controls.ToggleSwitchButton;

import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

	// Context
	private Context context = this;

	// Controls
	private Pivot pivot;
	private PivotItem pivotItemGame;
	private PivotItem pivotItemOptions;
	private PivotItem pivotItemRankings;
	private PivotItem pivotItemProfile;
	private PivotItem pivotItemContact;

	private LinearLayout layoutTopRankings;
	private ProgressBar progressTopRankings;
	private LinearLayout layoutYourRanking;
	private ProgressBar progressYourRanking;

	private TextView tvPuzzlePoints;
	private Button continueButton;

	private Slider puzzleDifficultySlider;
	private TextView puzzleDifficultyText;
	private ToggleSwitchButton diagonallySwitch;
	private TextView diagonallyText;
	private ToggleSwitchButton strikeThroughSwitch;
	private TextView strikeThroughText;

	private ToggleSwitchButton musicSwitch;
	private TextView musicText;
	private ToggleSwitchButton sfxSwitch;
	private TextView sfxText;

	private ListBox wordListBox;

	private LinearLayout layoutProfile;
	private EditText editProfileUserName;
	private Button updateProfileButton;
	private LinearLayout layoutUpdatingProcess;
	private TextView tvProfileUpdatingMessage;
	private TextView tvProfileUpdatingError;
	private ApplicationBar updateAppbar;

	private Button emailButton;
	private Button reviewButton;

	private Notification notification;
	
	private PuzzleLetterTitleCanvas letterCanvas;

	// Listeners
	private View.OnClickListener startGameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Deleting the stored game first means starting new always discards a saved game, so
			// onResume will hide the continue button on return.
			GameStorageHelper.RemoveGame(getApplication());

			Intent newIntent = new Intent(MainActivity.this,
					SelectCategoryActivity.class);
			startActivity(newIntent);
		}
	};
	private View.OnClickListener continueGameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// GameActivity is opened with no extras, so it must pick up the saved game on its own;
			// onResume shows this button only when GameStorageHelper reports a saved game.
			Intent newIntent = new Intent(MainActivity.this, GameActivity.class);
			startActivity(newIntent);
		}
	};
	private View.OnClickListener buyGameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The market: scheme opens the store app; if no activity can handle it, the catch
			// falls back to the web store page for the same package id.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ Global.PAIDAPPNAME)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id="
								+ Global.PAIDAPPNAME)));
			}
		}
	};
	private View.OnClickListener emailButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_SEND with a text/html type and only recipient and subject extras, shown
			// through a chooser so the user picks the mail app each time.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			intent.putExtra(
					Intent.EXTRA_EMAIL,
					new String[] { getString(R.string.emailaddress) });
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.emailsubject));

			MainActivity.this.startActivity(Intent.createChooser(intent,
					getString(R.string.emaildialogtitle)));
		}
	};
	private View.OnClickListener reviewButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same store-then-web fallback as the buy button, but pointed at this app's own
			// package id rather than the paid one.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ Global.APPNAME)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ Global.APPNAME)));
			}
		}
	};

	private Pivot.OnSelectedIndexChangedListener selectedPivotIndexChangedListener = new Pivot.OnSelectedIndexChangedListener() {
		@Override
		public void onSelectedIndexChanged(int newValue) {
			// Leaving page 3 re-enables name editing and hides the update bar, while entering page
			// 3 only shows the bar; the field starts disabled in onCreate, so it becomes editable
			// only after the user has visited another page.
			if (newValue != 3) {
				editProfileUserName.setEnabled(true);
				editProfileUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				updateAppbar.Hide();
			} else {
				updateAppbar.Show();
			}			
			
			// Rankings are fetched again every time page 2 is selected; nothing is cached between
			// visits.
			if (newValue == 2) {
				UpdateRankings();
			}
		}
	};
	
	private View.OnClickListener updateProfileButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SendProfileUpdate();
		}
	};

	// Methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window flags and the title feature are set before setContentView further down, as
		// Android requires.
		super.onCreate(savedInstanceState);
		
		// Set to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// init the sounds.
		SoundController.getInstance();
		// Sounds are loaded before any preference is read, so the music switch listener and
		// onResume can start music straight away.
		SoundController.initSounds(this);
		SoundController.loadSounds();

		// Set density
		GlobalSystem.Density = getResources().getDisplayMetrics().density;

		// Create a default user
		Global.User = new User();

		// A default user is built here and may be replaced in onResume by stored data; the Dutch
		// language is preset only for this fresh user when the device language is nl.
		if (Locale.getDefault().getLanguage().toUpperCase().equals("NL")) {
			Global.User.getPreferences().SetLanguage("NL");
		}

		// Create the fonts
		Global.segoeTypeFace = Typeface.createFromAsset(getAssets(),
				"fonts/segoewp.ttf");
		// The bold face is derived from the regular asset font, while the real bold comes from its
		// own asset; UpdateYourRanking uses the real bold to mark the user's own row, and the
		// field setup below needs these set first.
		Global.segoeTypeFaceBold = Typeface.create(Global.segoeTypeFace,
				Typeface.BOLD);
		Global.segoeTypeFaceRealBold = Typeface.createFromAsset(getAssets(),
				"fonts/segoewpbold.ttf");

		// The content
		setContentView(R.layout.activity_main);

		// Initialize the dictionary
		WordDictionaryManager.Initialize(getAssets());

		// Pivot
		pivot = (Pivot) findViewById(R.id.pivot);
		pivotItemGame = (PivotItem) findViewById(R.id.pivotItemGame);
		pivotItemOptions = (PivotItem) findViewById(R.id.pivotItemOptions);
		pivotItemRankings = (PivotItem) findViewById(R.id.pivotItemRankings);
		pivotItemProfile = (PivotItem) findViewById(R.id.pivotItemProfile);
		pivotItemContact = (PivotItem) findViewById(R.id.pivotItemContact);

		layoutTopRankings = (LinearLayout) findViewById(R.id.layoutTopRankings);
		progressTopRankings = (ProgressBar) findViewById(R.id.progressBarTopRankings);
		layoutYourRanking = (LinearLayout) findViewById(R.id.layoutYourRanking);
		progressYourRanking = (ProgressBar) findViewById(R.id.progressBarYourRanking);

		// The listener is attached before the profile field is found further down, so the callback
		// relies on no page change firing during onCreate.
		pivot.setSelectedIndexChangedListener(selectedPivotIndexChangedListener);

		// Buttons
		tvPuzzlePoints = (TextView) findViewById(R.id.tvmainPuzzlePoints);
		Button startButton = (Button) findViewById(R.id.newgamebutton);
		continueButton = (Button) findViewById(R.id.continuegamebutton);
		Button buyButton = (Button) findViewById(R.id.buygamebutton);
		emailButton = (Button) findViewById(R.id.buttonemail);
		reviewButton = (Button) findViewById(R.id.buttonreview);

		startButton.setOnClickListener(startGameListener);
		continueButton.setOnClickListener(continueGameListener);
		buyButton.setOnClickListener(buyGameListener);
		emailButton.setOnClickListener(emailButtonListener);
		reviewButton.setOnClickListener(reviewButtonListener);

		// Settings
		puzzleDifficultySlider = (Slider) findViewById(R.id.sliderPuzzleDifficulty);
		puzzleDifficultyText = (TextView) findViewById(R.id.tvPuzzleDifficulty);
		musicSwitch = (ToggleSwitchButton) findViewById(R.id.toggleMusic);
		musicText = (TextView) findViewById(R.id.tvMusic);
		sfxSwitch = (ToggleSwitchButton) findViewById(R.id.toggleSFX);
		sfxText = (TextView) findViewById(R.id.tvSFX);
		diagonallySwitch = (ToggleSwitchButton) findViewById(R.id.toggleDiagonally);
		diagonallyText = (TextView) findViewById(R.id.tvDiagonally);
		strikeThroughSwitch = (ToggleSwitchButton) findViewById(R.id.toggleStrikeThrough);
		strikeThroughText = (TextView) findViewById(R.id.tvStrikeThrough);

		// Word list
		wordListBox = (ListBox) findViewById(R.id.lbWordList);
		// Each entry pairs a language code with its display string; the code is what the selection
		// listener stores as the preference and what updateUser selects by.
		wordListBox.addItem("EN", getResources().getString(R.string.wordlistEN));
		wordListBox.addItem("NL", getResources().getString(R.string.wordlistNL));
		wordListBox.addItem("DE", getResources().getString(R.string.wordlistDE));

		// Profile
		updateAppbar = (ApplicationBar)findViewById(R.id.appbarprofile);
		updateProfileButton = (Button)findViewById(R.id.btnupdateprofile);
		layoutProfile = (LinearLayout)findViewById(R.id.profilelayout);
		editProfileUserName = (EditText)findViewById(R.id.editprofileusername);
		// The name field starts disabled with no input type so no keyboard appears; the pivot
		// listener or a failed sign-in turns editing on.
		editProfileUserName.setEnabled(false);
		editProfileUserName.setInputType(InputType.TYPE_NULL);
        editProfileUserName.setTypeface(Global.segoeTypeFace);
		updateProfileButton.setOnClickListener(updateProfileButtonListener);
		layoutUpdatingProcess = (LinearLayout)findViewById(R.id.updatingProgress);
		tvProfileUpdatingError = (TextView)findViewById(R.id.tvprofileupdateerror);
		tvProfileUpdatingMessage = (TextView)findViewById(R.id.tvprofileupdatemessage);	
		
		notification = (Notification)findViewById(R.id.notification);
		
		letterCanvas = (PuzzleLetterTitleCanvas)findViewById(R.id.titlelettercanvas);
		
		// The title puzzle is sized from the screen width, so it is built once per activity
		// creation.
		letterCanvas.CreateTitlePuzzle(ScreenCalculationHelper.GetScreenWidth(this));

		// Game service initialization
		if (Global.gameServiceConnection == null)
			Global.gameServiceConnection = new GameServiceConnection();

		Global.gameServiceConnection.setGameId("00000000-0000-0000-0000-000000000000");

		// Settings listeners

		puzzleDifficultySlider
				.setOnValueChangedListener(new Slider.OnValueChangedListener() {
					@Override
					public void onValueChange(int newValue) {
						// The slider position is used directly as an ordinal of PuzzleDifficulty,
						// so slider positions must stay within the enum's range;
						// UpdateSettingsInitial moves it back from getValue().
						Global.User.getPreferences().setDifficulty(
								PuzzleDifficulty.values()[newValue]);
						UpdateSettingsTexts();
					}
				});

		diagonallySwitch
				.setOnCheckedChangedListener(new ToggleSwitchButton.OnCheckedChangedListener() {
					@Override
					public void onCheckedChange(boolean newValue) {
						// Each switch writes its preference straight into Global.User and then
						// refreshes the on/off labels; nothing is saved here, the save happens in
						// onPause.
						Global.User.getPreferences().setWordsDiagonally(
								newValue);
						UpdateSettingsTexts();
					}
				});

		strikeThroughSwitch
				.setOnCheckedChangedListener(new ToggleSwitchButton.OnCheckedChangedListener() {
					@Override
					public void onCheckedChange(boolean newValue) {
						Global.User.getPreferences().setStrikeThrough(newValue);
						UpdateSettingsTexts();
					}
				});

		musicSwitch
				.setOnCheckedChangedListener(new ToggleSwitchButton.OnCheckedChangedListener() {
					@Override
					public void onCheckedChange(boolean newValue) {
						Global.User.getPreferences().setUseMusic(newValue);
						
						// Only music reacts at once; the sound effects switch just stores its flag
						// for other code to read.
						if (newValue)
							SoundController.startMusic();
						else
							SoundController.stopMusic();
						
						UpdateSettingsTexts();
					}
				});

		sfxSwitch
				.setOnCheckedChangedListener(new ToggleSwitchButton.OnCheckedChangedListener() {
					@Override
					public void onCheckedChange(boolean newValue) {
						Global.User.getPreferences().setUseSoundFX(newValue);
						UpdateSettingsTexts();
					}
				});

		wordListBox
				.setOnSelectedItemChangedListener(new ListBox.OnSelectedItemChangedListener() {
					@Override
					public void onSelectedItemChanged(Object newValue) {
						// The selected item value is the language code passed to addItem, cast
						// back to String.
						Global.User.getPreferences().SetLanguage((String) newValue);
						UpdateSettingsTexts();
					}
				});
		
		editProfileUserName.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Disabling the update button on an empty name keeps SendProfileUpdate from being
				// clicked with a blank user name.
				updateProfileButton.setEnabled(editProfileUserName.getText().length()!=0);
				updateProfileButton.invalidate();
			}

			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }
		});
		
		layoutProfile.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				// Touching the profile page hides the keyboard; returning false lets the touch
				// carry on to the controls underneath.
				imm.hideSoftInputFromWindow(editProfileUserName.getWindowToken(), 0);				
				return false;
			}
        });
		
		editProfileUserName.setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Enter only hides the keyboard; returning false leaves the key to the field's
		        // normal handling.
		        if (keyCode == KeyEvent.KEYCODE_ENTER)	        {
		        	InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editProfileUserName.getWindowToken(), 0);				
		        }
				return false;
			}
		});
		
		editProfileUserName.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        // The Done action both hides the keyboard and submits, and only that action is
		        // reported as handled.
		        if (actionId == EditorInfo.IME_ACTION_DONE ) {
		        	handled = true;
		        	
		        	InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editProfileUserName.getWindowToken(), 0);				

					SendProfileUpdate();
		        }
		        return handled;
			}
		});
		
		editProfileUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		// For paid versions remove the buy button
		if (GlobalSystem.IsPaid) {
			// GlobalSystem.IsPaid hides the buy button; the listener is still attached but cannot
			// be reached.
			buyButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// If there is a game we need to show the continue button
		if (GameStorageHelper.GameExists(this)) {
			continueButton.setVisibility(View.VISIBLE);
		} else {
			continueButton.setVisibility(View.GONE);
		}

		// set the user
		if (GameStorageHelper.UserDataExists(this)) {
			// Stored data replaces the user made in onCreate, so saved preferences win over the
			// locale default.
			Global.User = GameStorageHelper.LoadUserData(this);
		}

		// Update the user
		updateUser();

		//Start music if use music
		if (Global.User.getPreferences().isUseMusic())
			SoundController.startMusic();
		
		//Authenticate
		Handler h = new Handler();
		// The sign-in check runs 700 ms after resume on a Handler made on the main thread, so the
		// callbacks it starts can touch views; it is skipped when already signed in or when there
		// is no network.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Log.d("Authenticate","First check");
				Log.d("Authenticate", "Authenticated:" + String.valueOf(Global.gameServiceConnection.IsAuthenticated() ));
				Log.d("Authenticate", "Network:" + String.valueOf(DeviceHelper.HasNetworkConnection(context)) );
				if (!Global.gameServiceConnection.IsAuthenticated() && DeviceHelper.HasNetworkConnection(context)) {
					Log.d("Authenticate","Second check");
					// The device account id serves as the sign-in key, the same value
					// SendProfileUpdate uses as the guid when creating a profile.
					Global.gameServiceConnection.AuthenticateUser(DeviceHelper.GetAccountID(context), new GameServiceConnection.OnUserActionCompletedCallback() {
						@Override
						public void onUserActionCompleted(GameServiceUser response, GameServiceError error) {
							Log.d("Authenticate", String.valueOf(error));
							if(error.getErrorCode() == 0) {
								// A name that is null or the literal text null counts as no
								// account, so neither the user nor the screen changes.
								if (response.UserName != null && !response.UserName.equals("null")) {
									Global.User.setHasPritatroAccount(true);
									Global.User.getPreferences().setDoNotStoreOnline(false);
									Global.User.setGuid(response.Guid);
									Global.User.setUserName(response.UserName);
									UpdateProfileTexts();
									
									notification.Show(getString(R.string.welcomeback) + " " + response.UserName);
									
									// Check if the highscore of the current user needs to be updated
									Global.gameServiceConnection.LoadHighScore(0, 0, Global.User.getGuid(), new GameServiceConnection.OnLoadScoresCompletedCallback() {
										@Override
										public void onLoadScoresCompleted(List<GameServiceScore> result, GameServiceError error) {
											if (error != null && error.getErrorCode() == 0) {
												if (result.size() > 0) {
													GameServiceScore s = result.get(0);

													long remoteValue = s.Value;
													
													// The larger score wins: local 120 with remote 300
													// becomes 300, while local 300 with remote 120 stays
													// 300, so points never go down.
													if (Global.User.getPuzzlePoints() < remoteValue) {
														Global.User.setPuzzlePoints(remoteValue);
													}
													updateUser();
												}
											} 
										}
									});
								}
							} else {
								// The doNotStoreOnline flag guards this branch, so only the first
								// failure opens the profile page to ask for a name; a later
								// success sets it back to false.
								if (!Global.User.getPreferences().isDoNotStoreOnline()) {
									Global.User.getPreferences().setDoNotStoreOnline(true);
									
									updateAppbar.Hide();
									editProfileUserName.setEnabled(true);
									editProfileUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
									
									pivot.setSelectedItem(pivotItemProfile);
								}
							}
						}
					});
				}
			}
		};
		// The 700 ms delay is fixed and a new Runnable is posted on every resume.
		h.postDelayed(r, 700);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// Stop music if the app is leaved.
		if (this.isFinishing()) {
			// Signing out only on finish forces a fresh sign-in on the next launch, while plain
			// pauses keep the session.
			Global.gameServiceConnection.ClearAuthenticated();
			
			SoundController.stopMusic();
		}
		
		// Stop the music when another app is now on top
		Context context = getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
		// Only the top task is checked: music stops when that task's top activity belongs to
		// another package, so moving between this app's own screens keeps it playing.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {
		    ComponentName topActivity = taskInfo.get(0).topActivity;
		    if (!topActivity.getPackageName().equals(context.getPackageName())) {
		        SoundController.stopMusic();
		    }
		}
		
		// Save the current user
		GameStorageHelper.SaveUserData(this, Global.User);
		super.onPause();
	}
	
	private void HandleProfileUpdate(GameServiceUser user, GameServiceError error) {
		// The progress row is hidden first so it goes away on every outcome.
		layoutUpdatingProcess.setVisibility(View.GONE);
		
		if (error != null && error.getErrorCode() != 0) {
			tvProfileUpdatingMessage.setText("");
			tvProfileUpdatingMessage.setVisibility(View.GONE);
			// Codes -101 and -105 get their own string resources; any other non-zero code shows
			// the server's message text.
			if (error.getErrorCode() == -101) {
				tvProfileUpdatingError.setText(R.string.profileupdateexistserror);
			} else if (error.getErrorCode() == -105) {
				tvProfileUpdatingError.setText(R.string.profileupdateinvalidusernameerror);
			} else {
				tvProfileUpdatingError.setText(error.getMessage());
			}
			tvProfileUpdatingError.setVisibility(View.VISIBLE);
		} else {
			Global.User.setGuid(user.Guid);
			Global.User.setUserName(user.UserName);
			tvProfileUpdatingMessage.setText(R.string.profileupdated);
			tvProfileUpdatingMessage.setVisibility(View.VISIBLE);
			
			// The account flag is read before being set to true, so only the first success, which
			// creates the account, jumps to the game page here.
			if (!Global.User.isHasPritatroAccount()) {
				pivot.setSelectedItem(pivotItemGame);
			}
			Global.User.setHasPritatroAccount(true);
			Global.User.getPreferences().setDoNotStoreOnline(false);
			
			// The button stays disabled until the name is edited again, when the TextWatcher turns
			// it back on.
			updateProfileButton.setEnabled(false);
			
			// Saved at once so the new guid and name survive even if the app dies before onPause.
			GameStorageHelper.SaveUserData(this, Global.User);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        // Both the settings item and every other item report the event as handled.
	        case R.id.menu_settings:
	        	pivot.setSelectedItem(pivotItemOptions);
	            return true;
	        default:
	            return true;
	    }
	}

	// Update the user variables on the MainActivity
	private void updateUser() {
		// Pushes the current Global.User into the points label, the language list, the switches
		// and their labels; onResume and the score merge both call it.
		tvPuzzlePoints.setText(String.valueOf(Global.User.getPuzzlePoints()));
		wordListBox.setSelectedItem(Global.User.getPreferences().getLanguage());
		UpdateSettingsInitial();
		UpdateSettingsTexts();
	}
	// Update the settings for initialization purposes
	private void UpdateSettingsInitial() {
		// Moves each control to the stored preference; the 1 or 0 passed to SlideTo encodes the
		// boolean.
		puzzleDifficultySlider.SlideTo(Global.User.getPreferences().getDifficulty().getValue());
		diagonallySwitch.SlideTo(Global.User.getPreferences().isWordsDiagonally() ? 1 : 0);
		strikeThroughSwitch.SlideTo(Global.User.getPreferences().isStrikeThrough() ? 1 : 0);
		musicSwitch.SlideTo(Global.User.getPreferences().isUseMusic() ? 1 : 0);
		sfxSwitch.SlideTo(Global.User.getPreferences().isUseSoundFX() ? 1 : 0);
		
		// Re-evaluated here because the name field may have changed text while the button state
		// was not updated.
		updateProfileButton.setEnabled(editProfileUserName.getText().length()!=0);
	}
	// Update the texts of the settings
	private void UpdateSettingsTexts() {
		// Each difficulty maps to a grid-size label, 6 for ExtraSmall up to 16 for XXL; the
		// default case leaves the previous text.
		switch (Global.User.getPreferences().getDifficulty()) {
			case ExtraSmall:
				puzzleDifficultyText.setText(R.string.puzzleSize6);
			break;
			case Small:
				puzzleDifficultyText.setText(R.string.puzzleSize8);
				break;
			case Medium:
				puzzleDifficultyText.setText(R.string.puzzleSize10);
				break;
			case Large:
				puzzleDifficultyText.setText(R.string.puzzleSize12);
				break;
			case ExtraLarge:
				puzzleDifficultyText.setText(R.string.puzzleSize14);
				break;
			case XXL:
				puzzleDifficultyText.setText(R.string.puzzleSize16);
				break;
			default:
				break;
		}

		if (Global.User.getPreferences().isWordsDiagonally()) {
			diagonallyText.setText(R.string.showdiagonallyon);
		} else {
			diagonallyText.setText(R.string.showdiagonallyoff);
		}

		if (Global.User.getPreferences().isStrikeThrough()) {
			strikeThroughText.setText(R.string.strikethroughon);
		} else {
			strikeThroughText.setText(R.string.strikethroughoff);
		}

		if (Global.User.getPreferences().isUseMusic()) {
			musicText.setText(R.string.musicon);
		} else {
			musicText.setText(R.string.musicoff);
		}
		
		if (Global.User.getPreferences().isUseSoundFX()) {
			sfxText.setText(R.string.sfxon);
		} else {
			sfxText.setText(R.string.sfxoff);
		}
		
	}
	// Send a profile update request to the server
	private void SendProfileUpdate() {
		// The request carries the guid from Global.User and the name typed in the field; the guid
		// is replaced by the device account id below when no account exists yet.
		final GameServiceUser user = new GameServiceUser();
		user.Guid = Global.User.getGuid();
		user.UserName = editProfileUserName.getText().toString();
		layoutUpdatingProcess.setVisibility(View.VISIBLE);
		// An existing account is renamed with UpdateUserProfile; otherwise CreateUserProfile makes
		// one keyed by the device account id.
		if (Global.User.isHasPritatroAccount()) {
			tvProfileUpdatingError.setVisibility(View.GONE);
			Global.gameServiceConnection.UpdateUserProfile(user, new GameServiceConnection.OnUserActionCompletedCallback() {
				@Override
				public void onUserActionCompleted(GameServiceUser response, GameServiceError error) {
					// Both callbacks share HandleProfileUpdate for the screen state and then move
					// to the game page on success, where a null error also counts as success.
					HandleProfileUpdate(response,error);
					if (error == null || error.getErrorCode() == 0) {
						MainActivity.this.pivot.setSelectedItem(pivotItemGame);
					}	 
				}
			});
		} else {
			tvProfileUpdatingError.setVisibility(View.GONE);
			user.Guid = DeviceHelper.GetAccountID(this.context);
			Global.gameServiceConnection.CreateUserProfile(user, new GameServiceConnection.OnUserActionCompletedCallback() {
				@Override
				public void onUserActionCompleted(GameServiceUser response, GameServiceError error) {
					HandleProfileUpdate(response,error);
					if (error == null || error.getErrorCode() == 0) {
						MainActivity.this.pivot.setSelectedItem(pivotItemGame);
					}
				}
			});
		}
	}
	
	// Update the texts of the profile
	private void UpdateProfileTexts() {
		// Copies the account name into the field and sets the button to match; used after sign-in.
		editProfileUserName.setText(Global.User.getUserName());
		updateProfileButton.setEnabled(editProfileUserName.getText().length()!=0);
	}
	
	private void UpdateRankings() {

		// Two independent requests run here, each with its own progress bar: the top list and the
		// user's own neighbourhood.
		progressTopRankings.setVisibility(View.VISIBLE);
		// Load the scores
		Global.gameServiceConnection.LoadScores(
			0, 
			0, 
			15, 
			0,
			new GameServiceConnection.OnLoadScoresCompletedCallback() {
			@Override
			public void onLoadScoresCompleted(List<GameServiceScore> result, GameServiceError error) {
				
				progressTopRankings.setVisibility(View.GONE);
				
				// Child 0 of the table is never written; row i shows score i-1, and rows past the
				// end of the result are blanked, so with 11 children and 3 scores, rows 4 to 10
				// show empty text.
				for(int i=1; i < layoutTopRankings.getChildCount(); i++) {
	                GameServiceScore s = null;
	                
	                if (result.size() > i - 1)
	                	s = result.get(i-1);
	                
	                LinearLayout l = (LinearLayout)layoutTopRankings.getChildAt(i);

	                TextView rtv = (TextView)l.getChildAt(0);
	                rtv.setText((s != null) ? String.valueOf(s.Ranking) : "");

	                TextView ptv = (TextView)l.getChildAt(1);
	                ptv.setText((s != null) ? s.UserName : "");

	                TextView stv = (TextView)l.getChildAt(2);
	                stv.setText((s != null) ? String.valueOf(s.Value) : "");
				}
			} 
		});
		
		progressYourRanking.setVisibility(View.VISIBLE);
		
		// Now its time to load our ranking
		Global.gameServiceConnection.LoadHighScore(
			0, 
			0, 
			Global.User.getGuid(),
			new GameServiceConnection.OnLoadScoresCompletedCallback() {
			@Override
			public void onLoadScoresCompleted(List<GameServiceScore> result, GameServiceError error) {
				if (error != null && error.getErrorCode() == 0 && result.size() > 0) {
					GameServiceScore s = result.get(0);
					
					// The window starts 4 places above the user's rank and is clamped at 0: rank
					// 12 loads ten scores from 8, rank 2 gives -2 and loads from 0.
					int startRanking = s.Ranking - 4;
					if (startRanking < 0)
						startRanking = 0;
					
					// Update your ranking
					Global.gameServiceConnection.LoadScores(
						0, 
						0, 
						10, 
						startRanking, 
						new GameServiceConnection.OnLoadScoresCompletedCallback() {
						@Override
						public void onLoadScoresCompleted(List<GameServiceScore> result, GameServiceError error) {
							// The nested request fills the table whatever its error is;
							// UpdateYourRanking also hides the progress bar.
							UpdateYourRanking(result);
						} 
					});
				} else {
					// On a failed or empty high-score lookup the bar is hidden and the table keeps
					// what it showed before.
					progressYourRanking.setVisibility(View.GONE);
				}
			} 
		});
	}
	
	private void UpdateYourRanking(List<GameServiceScore> result) {
		progressYourRanking.setVisibility(View.GONE);

		// Same row layout as the top list: child 0 untouched, row i gets score i-1, extra rows
		// blanked.
		for (int i=1; i<layoutYourRanking.getChildCount(); i++) {
			GameServiceScore s = null;
			
				if (result.size() > i - 1)
					s = result.get(i-1);
			
			Typeface typeFace = Global.segoeTypeFace;
			
			if (s != null) {
				// A row is drawn in the real bold face when its user name equals the current
				// user's name, which marks the user's own entry.
				if (s.UserName.equals(Global.User.getUserName())) {
					typeFace = Global.segoeTypeFaceRealBold;
				}
			}
			
			LinearLayout l = (LinearLayout)layoutYourRanking.getChildAt(i);

			TextView rtv = (TextView)l.getChildAt(0);
			// The typeface is set on every row, so a row that was bold on an earlier load returns
			// to the regular face.
			rtv.setTypeface(typeFace);
			rtv.setText((s != null) ? String.valueOf(s.Ranking) : "");

			TextView ptv = (TextView)l.getChildAt(1);
			ptv.setTypeface(typeFace);
			ptv.setText((s != null) ? s.UserName : "");

			TextView stv = (TextView)l.getChildAt(2);
			stv.setTypeface(typeFace);
			stv.setText((s != null) ? String.valueOf(s.Value) : "");
		}
	}
}
