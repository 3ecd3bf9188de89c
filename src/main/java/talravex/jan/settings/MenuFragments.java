/*
 * Hosts the app's main screen: a toolbar, a navigation drawer whose list picks which screen
 * fragment fills the content frame, plus launch-time dialogs, an interstitial ad and a billing
 * helper. onCreate reads stored preferences first, because the adapter choice, animations, start
 * screen and ad loading all depend on those flags. Drawer clicks go through selectMenuItem, which
 * posts a delayed fragment replace and closes the drawer. The fragments are created once per
 * activity instance and reused each time their entry is chosen. The selected position is kept in
 * both the field and the active adapter, and it is saved and restored across recreation.
 */
package talravex.jan.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import java.util.ArrayList;

import talravex.jan.settings.adapters.MenuAdapter;
import talravex.jan.settings.adapters.WhiteMenuAdapter;
import talravex.jan.settings.activities.Activity_Settings;
import talravex.jan.settings.billing.BillingHelper;
import talravex.jan.settings.billing.PurchaseListener;
import talravex.jan.settings.fragments.AboutFragment;
import talravex.jan.settings.fragments.ArchiveFragment;
import talravex.jan.settings.fragments.BookmarkFragment;
import talravex.jan.settings.fragments.CardFragment;
import talravex.jan.settings.fragments.CategoryFragment;
import talravex.jan.settings.fragments.ContactFragment;
import talravex.jan.settings.fragments.DefaultFragment;
import talravex.jan.settings.fragments.ExitFragment;
import talravex.jan.settings.fragments.ExtraFragment;
import talravex.jan.settings.fragments.FavoriteFragment;
import talravex.jan.settings.fragments.FeedbackFragment;
import talravex.jan.settings.fragments.GalleryFragment;
import talravex.jan.settings.fragments.GridFragment;
import talravex.jan.settings.fragments.HelpFragment;
import talravex.jan.settings.fragments.HistoryFragment;
import talravex.jan.settings.fragments.HomeFragment;
import talravex.jan.settings.fragments.InfoFragment;
import talravex.jan.settings.fragments.ItemListFragment;
import talravex.jan.settings.fragments.LastFragment;
import talravex.jan.settings.fragments.LateFragment;
import talravex.jan.settings.fragments.LatestFragment;
import talravex.jan.settings.fragments.LegalFragment;
import talravex.jan.settings.fragments.MainFragment;
import talravex.jan.settings.fragments.MoreFragment;
import talravex.jan.settings.fragments.NewsFragment;
import talravex.jan.settings.fragments.NotesFragment;
import talravex.jan.settings.fragments.OfflineFragment;
import talravex.jan.settings.fragments.PopularFragment;
import talravex.jan.settings.fragments.ProfileFragment;
import talravex.jan.settings.fragments.RateFragment;
import talravex.jan.settings.fragments.ScreenFragment;
import talravex.jan.settings.fragments.SearchFragment;
import talravex.jan.settings.fragments.SettingsFragment;
import talravex.jan.settings.fragments.ShareFragment;
import talravex.jan.settings.fragments.ShortcutFragment;
import talravex.jan.settings.fragments.SourceFragment;
import talravex.jan.settings.fragments.StatsFragment;
import talravex.jan.settings.fragments.SupportFragment;
import talravex.jan.settings.fragments.TagFragment;
import talravex.jan.settings.fragments.TopFragment;
import talravex.jan.settings.fragments.TutorialFragment;
import talravex.jan.settings.fragments.UpdateFragment;
import talravex.jan.settings.fragments.VideoFragment;

public class MenuFragments extends AppCompatActivity {

	/**
	 * Runs once per activity creation. When there is no saved state, it shows the configured start
	 * screen. When there is saved state, it restores the highlighted drawer row instead and relies
	 * on the fragment manager to bring back the previous content fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the adapters are built and before handleLaunchCounters, since it assigns
		// prefs and the menu, animation and unlock flags both of them read.
		readSettings();
		setContentView(R.layout.drawer_layout);

		String[] menuNews = getResources().getStringArray(R.array.menu_news);
		String[] menuOther = getResources().getStringArray(R.array.menu_category);

		// menuIds and menuTitles are read as parallel arrays. A drawer position indexes menuIds,
		// and the numeric id parsed from it is then used as an index into menuTitles and as the
		// key in createFragment.
		menuTitles = getResources().getStringArray(R.array.menu_title);
		menuIds = getResources().getStringArray(R.array.menu_id);

		setupToolbar();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		// Only one of the two adapters is ever created, chosen by the light-menu preference, so
		// every later adapter call branches on whiteMenuEnabled the same way.
		if (!whiteMenuEnabled) {
			String[] menuImg = getResources().getStringArray(R.array.menu_image);
			menuAdapter = new MenuAdapter(this, menuOther, menuTitles, menuImg, menuNews, newsMenuEnabled);
		} else {
			String[] menuImg = getResources().getStringArray(R.array.menu_white_image);
			whiteMenuAdapter = new WhiteMenuAdapter(this, menuOther, menuTitles, menuImg, menuNews, newsMenuEnabled);
		}
		// selectedPosition starts as a drawer row index here, but createFragment overwrites it
		// with the parsed menu id a few lines later.
		selectedPosition = startPosition;

		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		if (!whiteMenuEnabled) {
			drawerList.setAdapter(menuAdapter);
		} else {
			drawerList.setAdapter(whiteMenuAdapter);
		}

		// The drawer toggle exists only when the layout contains a DrawerLayout, which is why
		// onPostCreate, onConfigurationChanged and every drawer call check drawerLayout for null
		// first.
		if (drawerLayout != null) {
			drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

			drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

			drawerLayout.setDrawerListener(drawerToggle);
		}

		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			if (animationEnabled) {
				fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
			}

			// Example: if startPosition is 3 and menuIds[3] were "7", createFragment(7) returns
			// mainFragment and sets selectedPosition to 7, and updateMenuSelection(7) highlights
			// row 7 and shows menuTitles[7] as the title.
			ScreenFragment fragment = createFragment(Integer.parseInt(menuIds[selectedPosition]));

			fragmentTransaction.replace(R.id.content_frame, fragment);
			// Commits without requiring the instance state to be unsaved, so an exception is not
			// thrown even when the commit lands after the state has been saved.
			fragmentTransaction.commitAllowingStateLoss();

			updateMenuSelection(Integer.parseInt(menuIds[selectedPosition]));

			// firstLaunch is a field initialised to true, so this scroll happens only on the first
			// fresh start of each activity instance.
			if (firstLaunch) {
				drawerList.setSelection(selectedPosition);
				firstLaunch = false;
			}

		} else {
			// Restores the row index written by onSaveInstanceState and falls back to 0 if it is
			// missing. That index is then used directly as the title index in updateMenuSelection.
			selectedPosition = savedInstanceState.getInt("menuSelectedPosition", 0);

			if (!whiteMenuEnabled) {
				menuAdapter.setSelectedPosition(selectedPosition);
			} else {
				whiteMenuAdapter.setSelectedPosition(selectedPosition);
			}
			updateMenuSelection(selectedPosition);
		}

		// Init purchase helper
		try {
			// Any exception from constructing or starting the billing helper is swallowed, so the
			// screen still finishes onCreate without billing. In that case purchaseHelper may stay
			// null, which onDestroy checks for.
			purchaseHelper = new BillingHelper(this, xorDecode("", ""));
			purchaseHelper.setDebugEnabled(false);

			purchaseHelper.startSetup(new BillingSetupListener(this));
		} catch (Exception e) {
		}

		// Show alert dialogs
		handleLaunchCounters();

		// Load ad
		loadInterstitialAd();
	}

	// XOR-decodes a Base64 string with the given key
	public static String xorDecode(final String input, final String key) {
		// Base64-decodes the input and XORs each byte with a key byte chosen by i % keyLen. keyLen
		// is one less than the key byte count, so with a 5-byte key the bytes at 0 to 3 repeat and
		// byte 4 is never read. The result is built with the platform default charset.
		final byte[] msg = Base64.decode(input, 0);
		final int msgLen = msg.length;

		final byte[] keyBytes = key.getBytes();
		final int keyLen = keyBytes.length - 1;

		final byte[] decodedBytes = new byte[msgLen];
		for (int i = 0; i < msgLen; i++) {
			decodedBytes[i] = (byte) (msg[i] ^ keyBytes[i % keyLen]);
		}
		return new String(decodedBytes);
	}

	// Purchase handling
	PurchaseListener purchaseListener = new PurchaseCallback(this);

	/**
	 * Reports the flag that onDestroy sets before releasing resources, so delayed callbacks can
	 * check whether this activity is going away.
	 */
	public boolean isDestroying() {
		return destroyed;
	}

	/**
	 * Inflates the toolbar menu directly and installs the toolbar as the support action bar. Item
	 * clicks on the toolbar itself go to ToolbarMenuListener, while action bar selections reach
	 * onOptionsItemSelected.
	 */
	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.myToolbar);

		toolbar.inflateMenu(R.menu.menu_main);
		setSupportActionBar(toolbar);
		toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
	}

	public void loadInterstitialAd() {
		// Skipped entirely once the app is unlocked. Otherwise, each call replaces interstitialAd
		// with a new instance and starts a new load.
		if (!unlockedApp) {
			interstitialAd = new InterstitialAd(getApplicationContext());

			interstitialAd.setAdUnitId("");

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);

			interstitialAd.setAdListener(new InterstitialListener(this));
		}
	}

	private void handleLaunchCounters() {
		// Counts launches in "rateInt" and stores the new count before checking it. For example,
		// when a launch moves the count from 19 to 20, 20 % 10 is 0 and the rate dialog opens,
		// unless "rateBool" is already true.
		int launch = prefs.getInt("rateInt", 0);
		launch++;
		prefsEditor = prefs.edit();
		prefsEditor.putInt("rateInt", launch);
		prefsEditor.apply();

		// Show rate dialog each 10 launch
		if (launch % 10 == 0 && !prefs.getBoolean("rateBool", false)) {
			showRateDialog();
		}

		// Show info and what's new in the version dialog
		if (prefs.getBoolean("newsDialogBool_3.0", true)) {
			// The flag is cleared before the dialog is shown, so the news dialog appears at most
			// once per stored preferences, even if the user never presses OK.
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("newsDialogBool_3.0", false);
			prefsEditor.apply();

			showNewsDialog();
		}
	}

	/**
	 * The dialog is shown before its texts are set. The views belong to the already-inflated
	 * layout, so the later setText calls still update what is on screen. Closing and any follow-up
	 * are left to the two listener objects, which receive the dialog.
	 */
	private void showRateDialog() {
		// Initialize dialog
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogview = inflater.inflate(R.layout.dialog_basic, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(dialogview);
		TextView title = (TextView) dialogview.findViewById(R.id.txtTitle);
		TextView desc = (TextView) dialogview.findViewById(R.id.txtDesc);
		Button cancel = (Button) dialogview.findViewById(R.id.btnCancel);
		Button ok = (Button) dialogview.findViewById(R.id.btnOk);
		dialog.setCancelable(true);
		final AlertDialog dialogAl = dialog.create();
		dialogAl.show();

		title.setText(R.string.rate_title);
		desc.setText(R.string.rate_summary);
		ok.setText(R.string.dialog_yes);
		cancel.setText(R.string.dialog_cancel);

		ok.setOnClickListener(new RateDialogOkListener(this, dialogAl));

		cancel.setOnClickListener(new RateDialogCancelListener(this, dialogAl));
	}

	/**
	 * Uses the same basic layout as the rate dialog, but with a single OK button.
	 */
	private void showNewsDialog() {
		// Initialize dialog
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogview = inflater.inflate(R.layout.dialog_basic, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(dialogview);
		TextView title = (TextView) dialogview.findViewById(R.id.txtTitle);
		TextView desc = (TextView) dialogview.findViewById(R.id.txtDesc);
		Button cancel = (Button) dialogview.findViewById(R.id.btnCancel);
		Button ok = (Button) dialogview.findViewById(R.id.btnOk);
		dialog.setCancelable(true);
		final AlertDialog dialogAl = dialog.create();
		dialogAl.show();

		title.setText(R.string.news_title);
		desc.setText(R.string.news_summary);
		ok.setText(R.string.dialog_ok);
		// GONE removes the cancel button from the layout, not just from view, so only the OK
		// button remains.
		cancel.setVisibility(View.GONE);

		ok.setOnClickListener(new NewsDialogOkListener(this, dialogAl));
	}

	/**
	 * Back press handling, in order: close an open drawer, let the screen at position 27 react to
	 * back presses, and otherwise follow the "closeApp" setting, which requires two presses to
	 * leave.
	 */
	@Override
	public void onBackPressed() {
		// Close menu if it's open
		if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerList)) {
			drawerLayout.closeDrawer(drawerList);
		} else if (selectedPosition == 27) {
			// Let the exit fragment handle the back press first
			if (!exitFragment.handleBackPressed()) {
				// The first press with nothing pending only arms exitPending. A second press,
				// while still pending, calls the default back handling, and exceptions from it are
				// swallowed.
				if (exitPending) {
					try {
						super.onBackPressed();
						if (animationEnabled) {
							overridePendingTransition(R.anim.nothing, R.anim.fade_out);
						}
					} catch (Exception e) {
					} 
				}

				exitPending = true;

				// Posts ExitBackPressTimeout after 2000 ms. That window is how long a second press
				// counts as confirming the exit.
				new Handler().postDelayed(new ExitBackPressTimeout(this), 2000);
			}
		} else {
			// Handle back button according to settings
			if (prefs.getBoolean("closeApp", false)) {

				// With "closeApp" on, the first press only shows a hint snackbar. A second press
				// while exitPending is still true performs the default back action.
				if (exitPending) {
					try {
						super.onBackPressed();
						if (animationEnabled) {
							overridePendingTransition(R.anim.nothing, R.anim.fade_out);
						}
					} catch (Exception e) {
					}
				} 
				else {
					showSnackbarResource(R.string.close_app);
				}

				exitPending = true;

				// Schedules BackPressTimeout 2000 ms later, bounding the window in which a second
				// press exits.
				new Handler().postDelayed(new BackPressTimeout(this), 2000);
			} 
			else {
				// With "closeApp" off, a single press goes straight to the default back handling,
				// with the fade-out animation when animations are enabled.
				try {
					super.onBackPressed();
					if (animationEnabled) {
						overridePendingTransition(R.anim.nothing, R.anim.fade_out);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The toggle's indicator state is synced here rather than in onCreate, so it reflects the
	 * drawer state restored after onRestoreInstanceState.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (drawerLayout != null) {
			// Sync the toggle state after onRestoreInstanceState has occurred.
			drawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (drawerLayout != null) {
			// Pass any configuration change to the drawer toggles
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Saves the position held by the active adapter, not the selectedPosition field, so the
	 * highlighted row is what onCreate restores.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Save the selected menu item for activity recreating
		if (!whiteMenuEnabled) {
			outState.putInt("menuSelectedPosition", menuAdapter.getSelectedPosition());
		} else {
			outState.putInt("menuSelectedPosition", whiteMenuAdapter.getSelectedPosition());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * The settings, search and home ids return true. Any other id is passed to the superclass and
	 * returns whatever the superclass reports.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent intent = new Intent(MenuFragments.this, Activity_Settings.class);
			startActivity(intent);
			if (animationEnabled == true) {
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

			break;
		case R.id.action_search: {
			showSearchDialog();
			break;
		}
		// The toolbar's home button toggles the drawer, opening it when closed and closing it when
		// open.
		case android.R.id.home:
			if (drawerLayout != null) {
				if (drawerLayout.isDrawerOpen(drawerList)) {
					drawerLayout.closeDrawer(drawerList);
				} else {
					drawerLayout.openDrawer(drawerList);
				}
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * Builds and shows the search dialog. Reading the text and closing the dialog are left to the
	 * listener objects, which receive the EditText and the dialog.
	 */
	final void showSearchDialog() {
		// Initialize dialog
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogview = inflater.inflate(R.layout.dialog_search, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(dialogview);
		final EditText txtSearch = (EditText) dialogview.findViewById(R.id.edittxtText);
		Button cancel = (Button) dialogview.findViewById(R.id.btnCancel);
		Button ok = (Button) dialogview.findViewById(R.id.btnOk);
		dialog.setCancelable(true);
		final AlertDialog dialogAl = dialog.create();

		dialogAl.show();

		ok.setOnClickListener(new SearchOkListener(this, txtSearch, dialogAl));

		cancel.setOnClickListener(new SearchCancelListener(this, dialogAl));
	}

	/**
	 * The hardware menu key toggles the drawer and is always consumed. All other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (drawerLayout != null) {
				if (drawerLayout.isDrawerOpen(drawerList)) {
					drawerLayout.closeDrawer(drawerList);
				} else {
					drawerLayout.openDrawer(drawerList);
				}
			}
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	/**
	 * Handles a drawer choice by row index, 0 to 41. Any other value shows no fragment but still
	 * closes the drawer. Positions 27 and 29 map to exitFragment and extraFragment here.
	 */
	final void selectMenuItem(final int position) {
		selectedPosition = position;

		if (position == 0) {
			showFragment(selectedPosition, aboutFragment);
		} else if (position == 1) {
			showFragment(selectedPosition, newsFragment);
		} else if (position == 2) {
			showFragment(selectedPosition, homeFragment);
		} else if (position == 3) {
			showFragment(selectedPosition, infoFragment);
		} else if (position == 4) {
			showFragment(selectedPosition, historyFragment);
		} else if (position == 5) {
			showFragment(selectedPosition, categoryFragment);
		} else if (position == 6) {
			showFragment(selectedPosition, popularFragment);
		} else if (position == 7) {
			showFragment(selectedPosition, mainFragment);
		} else if (position == 8) {
			showFragment(selectedPosition, latestFragment);
		} else if (position == 9) {
			showFragment(selectedPosition, galleryFragment);
		} else if (position == 10) {
			showFragment(selectedPosition, shareFragment);
		} else if (position == 11) {
			showFragment(selectedPosition, contactFragment);
		} else if (position == 12) {
			showFragment(selectedPosition, topFragment);
		} else if (position == 13) {
			showFragment(selectedPosition, videoFragment);
		} else if (position == 14) {
			showFragment(selectedPosition, helpFragment);
		} else if (position == 15) {
			showFragment(selectedPosition, tagFragment);
		} else if (position == 16) {
			showFragment(selectedPosition, bookmarkFragment);
		} else if (position == 17) {
			showFragment(selectedPosition, notesFragment);
		} else if (position == 18) {
			showFragment(selectedPosition, offlineFragment);
		} else if (position == 19) {
			showFragment(selectedPosition, archiveFragment);
		} else if (position == 20) {
			showFragment(selectedPosition, legalFragment);
		} else if (position == 21) {
			showFragment(selectedPosition, favoriteFragment);
		} else if (position == 22) {
			showFragment(selectedPosition, searchFragment);
		} else if (position == 23) {
			showFragment(selectedPosition, settingsFragment);
		} else if (position == 24) {
			showFragment(selectedPosition, shortcutFragment);
		} else if (position == 25) {
			showFragment(selectedPosition, profileFragment);
		} else if (position == 26) {
			showFragment(selectedPosition, listFragment);
		} else if (position == 27) {
			showFragment(selectedPosition, exitFragment);
		} else if (position == 28) {
			showFragment(selectedPosition, rateFragment);
		} else if (position == 29) {
			showFragment(selectedPosition, extraFragment);
		} else if (position == 30) {
			showFragment(selectedPosition, tutorialFragment);
		} else if (position == 31) {
			showFragment(selectedPosition, updateFragment);
		} else if (position == 32) {
			showFragment(selectedPosition, cardFragment);
		} else if (position == 33) {
			showFragment(selectedPosition, feedbackFragment);
		} else if (position == 34) {
			showFragment(selectedPosition, gridFragment);
		} else if (position == 35) {
			showFragment(selectedPosition, supportFragment);
		} else if (position == 36) {
			showFragment(selectedPosition, statsFragment);
		} else if (position == 37) {
			showFragment(selectedPosition, moreFragment);
		} else if (position == 38) {
			showFragment(selectedPosition, lastFragment);
		} else if (position == 39) {
			showFragment(selectedPosition, sourceFragment);
		} else if (position == 40) {
			showFragment(selectedPosition, lateFragment);
		} else if (position == 41) {
			showFragment(selectedPosition, defaultFragment);
		}

		// The drawer closes right away, while the fragment replace runs 250 ms later through
		// showFragment.
		if (drawerLayout != null) {
		 
			drawerLayout.closeDrawer(drawerList);
		}
	}

	// Return the fragment for the given menu id
	private ScreenFragment createFragment(final int position) {
		// Sets selectedPosition as a side effect, so after onCreate's fresh-start path the field
		// holds a menu id rather than the row index read from startPosition.
		selectedPosition = position;

		// Ids 0 to 40 each map to one fragment field. Any other value, including 41 and negative
		// numbers, falls through to defaultFragment.
		return (position == 0) ? aboutFragment
				: (position == 1) ? newsFragment : (position == 2) ? homeFragment
						: (position == 3) ? infoFragment
								: (position == 4) ? historyFragment
										: (position == 5) ? categoryFragment
												: (position == 6) ? popularFragment
														: (position == 7) ? mainFragment
																: (position == 8) ? latestFragment
																		: (position == 9) ? galleryFragment
																				: (position == 10) ? shareFragment
																						: (position == 11) ? contactFragment : (position == 12) ? topFragment
																								: (position == 13) ? videoFragment
																										: (position == 14) ? helpFragment
																												: (position == 15) ? tagFragment
																														: (position == 16) ? bookmarkFragment
																																: (position == 17) ? notesFragment
																																		: (position == 18) ? offlineFragment
																																				: (position == 19) ? archiveFragment
																																						: (position == 20) ? legalFragment
																																								: (position == 21) ? favoriteFragment
																																										: (position == 22) ? searchFragment
																																												: (position == 23) ? settingsFragment : (position == 24) ? shortcutFragment : (position == 25) ? profileFragment : (position == 26) ? listFragment
																																														: (position == 27) ? exitFragment : (position == 28) ? rateFragment : (position == 29) ? extraFragment : (position == 30) ? tutorialFragment : (position == 31) ? updateFragment : (position == 32) ? cardFragment : (position == 33) ? feedbackFragment : (position == 34) ? gridFragment
																																														: (position == 35) ? supportFragment : (position == 36) ? statsFragment : (position == 37) ? moreFragment : (position == 38) ? lastFragment : (position == 39) ? sourceFragment : (position == 40) ? lateFragment : defaultFragment;
	}

	// Replace fragment with a slight delay
	private void showFragment(final int position, final ScreenFragment fragment) {
		// Every replace goes through the shared handler. Two quick selections post two tasks,
		// which run in posting order 250 ms after each was posted.
		handler.postDelayed(new FragmentReplaceTask(this, fragment, position),  250);
	}

	/**
	 * Keeps the adapter highlight, the action bar title and the options menu in step for one
	 * position. The position must be a valid menuTitles index, or the title lookup throws.
	 */
	final void updateMenuSelection(final int position) {
		if (!whiteMenuEnabled) {
			menuAdapter.setSelectedPosition(position);
			menuAdapter.notifyDataSetChanged();
		} else {

			whiteMenuAdapter.setSelectedPosition(position);
			whiteMenuAdapter.notifyDataSetChanged();
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(menuTitles[position]);
		}

		// Rebuilding the options menu lets it change with the selected screen.
		invalidateOptionsMenu();
	}

	/**
	 * Loads the "settings" preferences and increments "startCounterInt" on every creation. The
	 * first-run block writes the two menu flags as true, which matches their read defaults below.
	 */
	private void readSettings() {
		prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
		boolean firstTime = prefs.getBoolean("firstTimeSettBool", true);
		int counter = prefs.getInt("startCounterInt", 0);
		counter++;
		SharedPreferences.Editor editor = prefs.edit();
		if (firstTime) {
			editor.putBoolean("firstTimeSettBool", false);
			
			editor.putBoolean("menuNewsBool", true);
			editor.putBoolean("menuBackgroundLightBool", true);
		}

		editor.putInt("startCounterInt", counter);
		editor.apply();

		boolean fullscreen = prefs.getBoolean("fullscreenBool", false);

		startPosition = prefs.getInt("startPosInt", 0);
		animationEnabled = prefs.getBoolean("animationBool", true);
		unlockedApp = prefs.getBoolean("unlockedAppBool", false);
		newsMenuEnabled = prefs.getBoolean("menuNewsBool", true);
		whiteMenuEnabled = prefs.getBoolean("menuBackgroundLightBool", true);

		// Caps the stored start position at 42. Any larger stored value is read as 42 and then
		// used as the menuIds index in onCreate.
		if (startPosition >= 43) {
			startPosition = 42;
		}

		// Fullscreen is set on the window from the stored flag, before setContentView runs in
		// onCreate.
		if (fullscreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
	}

	/**
	 * Forwards to searchFragment.update with 1 as its first argument and the given id as its
	 * second.
	 */
	public void trackScreen(int id) {
		searchFragment.update(1, id);
	}

	/**
	 * Passes all three values unchanged to contactFragment.update.
	 */
	public void trackEvent(int category, int action, int label) {
		contactFragment.update(category, action, label);
	}

	/**
	 * Sets the destroyed flag first, so anything checking isDestroying during cleanup already sees
	 * true.
	 */
	@Override
	public void onDestroy() {
		destroyed = true;

		// Cancels the background task only while it is RUNNING, allowing interruption. A pending
		// or finished task is left alone.
		if (backgroundTask != null && backgroundTask.getStatus() == AsyncTask.Status.RUNNING) {
			backgroundTask.cancel(true);
		}

		// Disposal errors are swallowed so teardown still reaches super.onDestroy. The reference
		// is cleared in either case.
		try {
			if (purchaseHelper != null) {
				purchaseHelper.dispose();
			}
		} catch (Exception e) {
		}

		purchaseHelper = null;

		super.onDestroy();
	}

	/**
	 * Returns true whenever the system reports an active network info object. The check is a
	 * non-null test only, with no check on the network's connected state.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * Concatenating with "" turns a null message into the text "null" rather than passing null to
	 * the builder.
	 */
	public void showSnackbar(final String message) {
		new com.github.mrengineer13.snackbar.SnackBar.Builder(this).withMessage("" + message).show();
	}

	public void showSnackbarResource(final int message) {
		new com.github.mrengineer13.snackbar.SnackBar.Builder(this).withMessageId(message).show();
	}

	/**
	 * Created only when the layout contains a DrawerLayout, so it is null otherwise.
	 */
	private ActionBarDrawerToggle drawerToggle;
	protected InterstitialAd interstitialAd;
	protected boolean enabled = true;
	public boolean destroyed = false;

	/**
	 * Stays null if billing setup throws in onCreate, and is set to null again in onDestroy.
	 */
	BillingHelper purchaseHelper;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	AsyncTask backgroundTask;
	Toolbar toolbar;
	DrawerLayout drawerLayout;
	ListView drawerList;
	ArrayList fragmentList;
	String menuIds[];
	String menuTitles[];
	String version;
	/**
	 * Holds either a drawer row index or a menu id depending on the last code path, and is
	 * compared with 27 in onBackPressed.
	 */
	int selectedPosition;
	boolean animationEnabled;
	/**
	 * Set to true by the first qualifying back press. A back press while it is true leaves the
	 * activity, and the delayed timeout tasks are posted alongside it.
	 */
	boolean exitPending;
	private MenuAdapter menuAdapter;
	private WhiteMenuAdapter whiteMenuAdapter;
	private int startPosition;
	private boolean newsMenuEnabled;
	private boolean whiteMenuEnabled;
	private boolean unlockedApp;
	/**
	 * Ensures the initial scroll to the selected row happens only on the first fresh start of this
	 * instance.
	 */
	private boolean firstLaunch = true;
	/**
	 * One handler shared by all delayed fragment replaces posted from showFragment.
	 */
	private Handler handler = new Handler();

	/**
	 * Each screen fragment is created once with the activity and reused on every selection, so
	 * state kept inside a fragment instance is carried over when its screen is shown again.
	 */
	AboutFragment aboutFragment = new AboutFragment();
	NewsFragment newsFragment = new NewsFragment();
	HomeFragment homeFragment = new HomeFragment();
	CategoryFragment categoryFragment = new CategoryFragment();
	FavoriteFragment favoriteFragment = new FavoriteFragment();
	SearchFragment searchFragment = new SearchFragment();
	HistoryFragment historyFragment = new HistoryFragment();
	PopularFragment popularFragment = new PopularFragment();
	LatestFragment latestFragment = new LatestFragment();
	RateFragment rateFragment = new RateFragment();
	GalleryFragment galleryFragment = new GalleryFragment();
	VideoFragment videoFragment = new VideoFragment();
	SettingsFragment settingsFragment = new SettingsFragment();
	FeedbackFragment feedbackFragment = new FeedbackFragment();
	ShareFragment shareFragment = new ShareFragment();
	ContactFragment contactFragment = new ContactFragment();
	HelpFragment helpFragment = new HelpFragment();
	DefaultFragment defaultFragment = new DefaultFragment();
	InfoFragment infoFragment = new InfoFragment();
	TopFragment topFragment = new TopFragment();
	OfflineFragment offlineFragment = new OfflineFragment();
	ArchiveFragment archiveFragment = new ArchiveFragment();
	NotesFragment notesFragment = new NotesFragment();
	TagFragment tagFragment = new TagFragment();
	BookmarkFragment bookmarkFragment = new BookmarkFragment();
	ShortcutFragment shortcutFragment = new ShortcutFragment();
	ProfileFragment profileFragment = new ProfileFragment();
	ExitFragment exitFragment = new ExitFragment();
	LegalFragment legalFragment = new LegalFragment();
	StatsFragment statsFragment = new StatsFragment();
	SourceFragment sourceFragment = new SourceFragment();
	MainFragment mainFragment = new MainFragment();
	TutorialFragment tutorialFragment = new TutorialFragment();
	UpdateFragment updateFragment = new UpdateFragment();
	GridFragment gridFragment = new GridFragment();
	SupportFragment supportFragment = new SupportFragment();
	MoreFragment moreFragment = new MoreFragment();
	LastFragment lastFragment = new LastFragment();
	LateFragment lateFragment = new LateFragment();
	ItemListFragment listFragment = new ItemListFragment();
	CardFragment cardFragment = new CardFragment();
	ExtraFragment extraFragment = new ExtraFragment();
}
