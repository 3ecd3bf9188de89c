/*
 * Settings screen that routes every row's click to one handler, toggles boolean flags in the
 * shared secure preferences, and opens dialogs for start position, feedback email, permissions and
 * in-app unlock. On create it applies the fullscreen flag, binds views, builds the toolbar, reads
 * the unlock extra and starts the billing client. Once billing setup succeeds it registers a
 * purchase broadcast receiver, may open the unlock dialog, and queries owned purchases. The
 * inventory and purchase listeners write "unlockedAppBool" back to preferences, and onDestroy
 * unregisters the receiver and disposes the client, nulling it so late callbacks stop early.
 */
package talravex.jan.settings.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.securepreferences.SecurePreferences;

import java.util.ArrayList;

import talravex.jan.settings.App;
import talravex.jan.settings.R;
import talravex.jan.settings.adapter.EmailSpinnerAdapter;
import talravex.jan.settings.adapter.InAppAdapter;
import talravex.jan.settings.adapter.MenuRadioAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.billing.BillingClient;
import talravex.jan.settings.billing.BillingResult;
import talravex.jan.settings.billing.Inventory;
import talravex.jan.settings.billing.Purchase;
import talravex.jan.settings.billing.PurchaseReceiver;
import talravex.jan.settings.billing.SkuDetails;
import talravex.jan.settings.listener.ApiResponseListener;
import talravex.jan.settings.listener.SkuListener;
import talravex.jan.settings.model.ApiResponse;
import talravex.jan.settings.model.EmailRequest;
import talravex.jan.settings.task.SendFeedbackTask;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.DeviceIdStore;
import talravex.jan.settings.util.DeviceInfo;
import talravex.jan.settings.util.DialogHelper;
import talravex.jan.settings.util.NetworkUtil;
import talravex.jan.settings.util.ProductIds;
import talravex.jan.settings.util.RateHelper;
import talravex.jan.settings.util.StringDecoder;
import talravex.jan.settings.util.TaskUtils;
import talravex.jan.settings.util.TextHighlighter;

/**
 * Acts as the click listener for every settings row and as the BillingListener that
 * PurchaseReceiver calls back when purchases change.
 */
public class SettingsActivity extends BaseActivity implements PurchaseReceiver.BillingListener, View.OnClickListener {

	//views
	private RelativeLayout unlockLayout;
	private RelativeLayout fullscreenLayout;
	private RelativeLayout defaultCatLayout;
	private RelativeLayout rateLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout otherAppsLayout;
	private RelativeLayout otherGamesLayout;
	private RelativeLayout authorLayout;
	private RelativeLayout permissionsLayout;
	private RelativeLayout lightMenuLayout;
	private AppCompatImageView fullscreenCheck;
	private AppCompatImageView lightMenuCheck;
	private Toolbar toolbar;
	//other
	private PurchaseReceiver purchaseReceiver;
	/**
	 * Null until startBilling builds it and again after onDestroy; the setup callback tests for
	 * null to detect a disposed client.
	 */
	private BillingClient billingClient;
	/**
	 * Shared by the dialog and billing listeners, each of which replaces it with a fresh edit
	 * before writing and applying.
	 */
	private SecurePreferences.Editor editor;
	/**
	 * Same store as the inherited preferences field, since both come from App.getPreferences;
	 * every read and write in this class goes through this one.
	 */
	private SecurePreferences preferences2;
	/**
	 * Set from the launch intent and consumed once in the billing setup callback, so the unlock
	 * dialog opens only after billing is ready.
	 */
	private boolean showUnlockOnStart;
	//classes
	private EmailSpinnerAdapter recipientAdapter;
	//tasks
	private AsyncTask<String, Integer, ApiResponse> emailTask;

	/*******************************************************************/
	//  INIT
	/*******************************************************************/

	private void loadPreferences() {
		// Repeats the fullscreen check that BaseActivity.onCreate already made, this time after
		// setContentView has run.
		preferences2 = App.getPreferences();
		boolean isFullscreen = preferences2.getBoolean("fullscreenBool", false);
		if (isFullscreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Must run after setContentView, because findViewById returns null for ids missing from the
	 * current layout; lightMenuCheck is bound to the view with id checkNextQuestion.
	 */
	private void bindViews() {
		toolbar = findViewById(R.id.toolbar);
		unlockLayout = findViewById(R.id.ltSettUnlock);
		fullscreenLayout = findViewById(R.id.ltSettFullscreen);
		defaultCatLayout = findViewById(R.id.ltSettDefaultCat);
		rateLayout = findViewById(R.id.ltSettRate);
		emailLayout = findViewById(R.id.ltSettEmail);
		otherAppsLayout = findViewById(R.id.ltSettOtherApps);
		otherGamesLayout = findViewById(R.id.ltSettOtherGames);
		authorLayout = findViewById(R.id.ltSettAuthor);
		permissionsLayout = findViewById(R.id.ltSettPermissions);
		lightMenuLayout = findViewById(R.id.ltSettLightMenu);
		fullscreenCheck = findViewById(R.id.checkFullscreen);
		lightMenuCheck = findViewById(R.id.checkNextQuestion);
	}

	private void setupToolbar() {
		toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
		toolbar.setTitle(R.string.settings_full);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		// getActionBar can return null, hence the check; the back arrow's action comes from the
		// navigation click listener below, which finishes the activity.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		// Menu clicks go to handleMenuItem and are always reported as consumed by returning true.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				handleMenuItem(item);
				return true;
			}
		});
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setClickListeners() {
		// All rows share onClick, which switches on the clicked view's id.
		unlockLayout.setOnClickListener(this);
		fullscreenLayout.setOnClickListener(this);
		defaultCatLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		otherAppsLayout.setOnClickListener(this);
		otherGamesLayout.setOnClickListener(this);
		authorLayout.setOnClickListener(this);
		permissionsLayout.setOnClickListener(this);
		lightMenuLayout.setOnClickListener(this);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Only a true extra sets the flag, so a false or absent extra leaves showUnlockOnStart at
		// its default false.
		if (intent.hasExtra("INTENT_DISPLAY_UNLOCK")) {
			boolean value = intent.getBooleanExtra("INTENT_DISPLAY_UNLOCK", false);
			if (value == true) {
				showUnlockOnStart = value;
			}
		}
	}

	/**
	 * Builds the client from StringDecoder.decode's result and starts setup asynchronously;
	 * everything that needs a working connection waits for onSetupFinished. If construction
	 * throws, the exception is swallowed and billingClient stays null.
	 */
	private void startBilling() {
		//in-app billing
		try {
			billingClient = new BillingClient(this, StringDecoder.decode(""));
			billingClient.enableDebugLogging(true);
			//start setup
			billingClient.startSetup(new BillingClient.SetupFinishedListener() {
				@Override
				public void onSetupFinished(BillingResult result) {
					//if setup was not successful
					if (!result.isSuccess()) {
						return;
					}
					//if billing service was disposed
					if (billingClient == null) {
						return;
					}
					//register billing broadcast receiver
					purchaseReceiver = new PurchaseReceiver(SettingsActivity.this);
					IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					registerReceiver(purchaseReceiver, broadcastFilter);
					if (showUnlockOnStart) {
						// Cleared before use so the unlock dialog opens at most once per launch.
						showUnlockOnStart = false;
						unlockOrWarn();
					}
					//query owned purchases
					try {
						// Refreshes unlockedAppBool from owned purchases through
						// inventoryListener; a BillingException is only printed.
						billingClient.queryInventoryAsync(inventoryListener);
					} catch (BillingClient.BillingException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/*******************************************************************/
	//  DIALOG
	/*******************************************************************/

	private void showEmailDialog() {
        /*get layout*/
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_email, null);

        /*init dialog*/
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

        /*get views*/
		final LinearLayout root = (LinearLayout) layout.findViewById(R.id.ltRoot);
		TextView txtTitle = (TextView) layout.findViewById(R.id.txtTitle);
		TextView btnOk = (TextView) layout.findViewById(R.id.btnOk);
		TextView btnCancel = (TextView) layout.findViewById(R.id.btnCancel);
		final Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);
		final AppCompatEditText editEmail = (AppCompatEditText) layout.findViewById(R.id.editEmail);
		final AppCompatEditText editMessage = (AppCompatEditText) layout.findViewById(R.id.editMessage);

		builder.setCancelable(true);
		// The dialog is held in a local that shadows the inherited dialog field, so
		// BaseActivity.onDestroy does not cancel it.
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// A new adapter is created on each opening; its getType result for the selected position
		// decides whether a recipient type was chosen.
		recipientAdapter = new EmailSpinnerAdapter(this);
		spinner.setAdapter(recipientAdapter);

		// Checks run in order and stop at the first failing stage: blank type shows a toast, then
		// empty email or message sets inline errors, then the email pattern, then connectivity.
		// Only when all pass is the request sent and the dialog dismissed, so any failed check
		// leaves the dialog open for correction.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = editEmail.getText().toString();
				String message = editMessage.getText().toString();
				String type = recipientAdapter.getType(spinner.getSelectedItemPosition());
				if (TextHighlighter.isBlank(type)) {
					showViewMessage(root, R.string.dialog_email_type_unselected);
				} else {
					// trim makes whitespace-only input count as empty, and both fields are tested
					// separately so each empty one gets its own error at once.
					if (email.trim().isEmpty() || message.trim().isEmpty()) {
						if (email.trim().isEmpty()) {
							editEmail.setError(getResources().getString(R.string.dialog_email_wrong_short));
						}
						if (message.trim().isEmpty()) {
							editMessage.setError(getResources().getString(R.string.dialog_message_wrong_short));
						}
					} else {
						if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
							editEmail.setError(getResources().getString(R.string.dialog_email_format_short));
						} else {
							if (!NetworkUtil.isOnline(getApplicationContext())) {
								showViewMessage(root, R.string.no_connection);
							} else {
								//build request
								EmailRequest request = new EmailRequest();
								request.setEmail(email);
								request.setMessage(message);
								request.setMessageType(type);
								request.setDeviceUuid(DeviceIdStore.getDeviceId(preferences2, getApplicationContext()));
								request.setLanguage(DeviceInfo.getLanguage());

								//execute request
								emailTask = new SendFeedbackTask(getSupportFragmentManager(), getApplicationContext(), request,
										new ApiResponseListener() {
											@Override
											public void onApiResponse(ApiResponse response) {
												showMessage(getApplicationContext().getResources().getString(response != null ? R.string.progress_email_success : R.string.progress_email_error));
											}
										}).execute();
								// Dismissed right after execute, so the outcome is reported by
								// toast rather than inside this dialog.
								dialog.dismiss();
							}
						}
					}
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void showPermissionsDialog() {
		DialogHelper.showDialog(getSupportFragmentManager(),
				getResources().getString(R.string.permissions_array_title),
				getResources().getString(R.string.permissions_array_desc),
				null,
				getResources().getString(R.string.permissions_array_btn_no),
				null);
	}

	//dialogs
	private void showStartPositionDialog() {
		// Logged before the dialog is built, so each opening counts even if the user then cancels.
		AnalyticsHelper.logEvent(this, SettingsItem.Action_OpenOnStart);
        /*get layout*/
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_list_custom, null);

        /*init dialog*/
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

        /*get views*/
		TextView txtTitle = (TextView) layout.findViewById(R.id.txtTitle);
		TextView btnCancel = (TextView) layout.findViewById(R.id.btnCancel);
		ListView list = (ListView) layout.findViewById(R.id.list);

		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		txtTitle.setText(getResources().getString(R.string.start_title));

		//get array and set to adapter
		MenuRadioAdapter adapter = new MenuRadioAdapter(this, R.layout.item_dialog_radiogroup_list,
				preferences2.getInt("startPosSelectedInt", 0));
		// The adapter receives the row stored in startPosSelectedInt, 0 when nothing was saved
		// yet.
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen position is written to both startPosInt and startPosSelectedInt; the
				// latter is what this dialog reads back next time. Example: tapping row 2 stores 2
				// in both, and reopening passes 2 to the adapter and scrolls to row 2.
				editor = preferences2.edit();
				editor.putInt("startPosInt", position);
				editor.putInt("startPosSelectedInt", position);
				editor.apply();
				dialog.cancel();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Runs after setAdapter so the list has items to scroll to the stored row.
		list.setSelection(preferences2.getInt("startPosSelectedInt", 0));
	}

    /*******************************************************************/
    //  METHODS
    /*******************************************************************/

	//check network
	private void unlockOrWarn() {
		// Connectivity is checked first because the unlock dialog's product list comes from an
		// online billing query; offline, only a toast is shown.
		boolean hasInternet = NetworkUtil.isOnline(getApplicationContext());
		if (hasInternet) {
			showUnlockDialog();
		} else {
			showToast(R.string.no_connection);
		}
	}

	//show unlock
	private void showUnlockDialog() {
        /*get layout*/
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);

        /*init dialog*/
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

        /*get views*/
		TextView txtTitle = (TextView) layout.findViewById(R.id.txtTitle);
		TextView btnCancel = (TextView) layout.findViewById(R.id.btnCancel);
		ProgressBar progress = (ProgressBar) layout.findViewById(R.id.progress);
		final LinearLayout ltLoading = (LinearLayout) layout.findViewById(R.id.ltLoading);
		RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
		// The layout manager must be set before the adapter's items can be laid out.
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		txtTitle.setText(getResources().getString(R.string.unlock_title));

		final InAppAdapter adapter = new InAppAdapter(this);
		recyclerView.setAdapter(adapter);
		// Tapping buy starts the purchase flow for that product and then closes the dialog.
		adapter.setListener(new SkuListener() {
			@Override
			public void onBuyClick(SkuDetails details) {
				purchaseProduct(details);
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		try {
			// Products are queried only after setup has finished; otherwise the dialog stays open
			// with the loading layout and no items.
			if (billingClient.isSetupDone()) {
				billingClient.queryProductsAsync(true, ProductIds.getProductIds(), null, new BillingClient.BillingListener() {
					@Override
					public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
						if (inventory != null) {
							ArrayList<SkuDetails> deals = new ArrayList<>();
							// Items follow the order of ProductIds.getProductIds, skipping blank
							// ids and ids the inventory has no details for. Example: ids "a", "",
							// "b" with details only for "a" yield a one-item list.
							for (String skuString : ProductIds.getProductIds()) {
								if (!TextHighlighter.isBlank(skuString)) {
									SkuDetails details = inventory.getSkuDetails(skuString);
									if (details != null) {
										details.parseDisplayTitle();
										deals.add(details);
									}
								}
							}
							adapter.setItems(deals);
							// The loading layout is hidden only when an inventory came back; a
							// null inventory leaves it visible.
							ltLoading.setVisibility(View.GONE);
						}
					}
				});
			}
		} catch (BillingClient.BillingException e) {
			e.printStackTrace();
		}
	}

	//toast
	public void showToast(int string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

    /*******************************************************************/
    //  AD HELPERS
    /*******************************************************************/

	//inventory listener
	BillingClient.BillingListener inventoryListener = new BillingClient.BillingListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

			//if error, don't do anything
			if (result.isFailure()) {
				return;
			}

			//update purchases
			Purchase purchase = inventory.getPurchase("unlock_app");
			Purchase purchase2 = inventory.getPurchase("unlock_app_2");
			Purchase purchase3 = inventory.getPurchase("unlock_app_3");

			editor = preferences2.edit();

			if (purchase != null || purchase2 != null || purchase3 != null) {
				editor.putBoolean("unlockedAppBool", true);
			} else {
				editor.putBoolean("unlockedAppBool", false);
			}

			editor.apply();
		}
	};

	//purchase listener
	BillingClient.PurchaseFinishedListener purchaseListener = new BillingClient.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {

			//if error, don't do anything
			if (result.isFailure()) {
				return;
			}

			//update purchases
			editor = preferences2.edit();
			if (purchase.getSku().equals("unlock_app") ||
					purchase.getSku().equals("unlock_app_2") ||
					purchase.getSku().equals("unlock_app_3")) {
				editor.putBoolean("unlockedAppBool", true);
				showToast(R.string.unlock_success);
			} else {
				editor.putBoolean("unlockedAppBool", false);
			}

			editor.apply();
		}
	};

	//make purchase
	private void purchaseProduct(SkuDetails details) {
		// Logged before the flow launches, so each attempt counts whether or not it completes.
		AnalyticsHelper.logEvent(this, SettingsItem.Action_HideAds);
		if (billingClient != null) {
			billingClient.flagEndAsync();
		}
		//launch purchase flow
		try {
			// Request code 10001 comes back through onActivityResult, where the billing client
			// decides whether the result is its own; launch exceptions are only printed.
			billingClient.launchPurchaseFlow(this, details.getProductId(), 10001,
					purchaseListener, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//pass on the activity result to the helper for handling
		if (billingClient == null) return;
		// Results go to the billing client first and reach the default handling only when it
		// returns false; once the client is disposed, results are dropped without calling super.
		if (!billingClient.handleActivityResult(requestCode, resultCode, data)) {
			//not handled, so handle normally
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    /*******************************************************************/
    //  LISTENERS
    /*******************************************************************/

	//broadcast received
	@Override
	public void receivedBroadcast() {
		//query inventory again
		System.out.println("Received broadcast notification. Querying inventory.");
		try {
			// A BillingException, which the log text ties to another async operation being in
			// progress, is only printed, so that broadcast's refresh is skipped.
			billingClient.queryInventoryAsync(inventoryListener);
		} catch (BillingClient.BillingException e) {
			System.out.println("Error querying inventory. Another async operation in progress.");
			e.printStackTrace();
		}
	}

    /*******************************************************************/
    //  CALLBACKS
    /*******************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must precede bindViews, which must precede setupToolbar,
		// setClickListeners and updateCheckmarks that use the bound views; readIntentExtras runs
		// before startBilling so the setup callback sees showUnlockOnStart.
		setContentView(R.layout.activity_settings);
		loadPreferences();

		bindViews();
		setupToolbar();
		setClickListeners();
		readIntentExtras();
		//start billing service
		startBilling();
		updateCheckmarks();
	}

	private void updateCheckmarks() {
		// Fullscreen defaults to off and light menu to on, the same defaults onClick uses; an
		// enabled flag shows the yes icon at full alpha, a disabled one the no icon at 0.6.
		// Example: with nothing stored, fullscreen shows no at 0.6 and light menu shows yes at
		// 1.0.
		fullscreenCheck.setImageResource(preferences2.getBoolean("fullscreenBool", false) ?
				R.drawable.icon_sett_check_yes : R.drawable.icon_sett_check_no);
		fullscreenCheck.setAlpha(preferences2.getBoolean("fullscreenBool", false) ? 1.0f : 0.6f);
		lightMenuCheck.setImageResource(!preferences2.getBoolean("menuBackgroundLightBool", true) ?
				R.drawable.icon_sett_check_no : R.drawable.icon_sett_check_yes);
		lightMenuCheck.setAlpha(!preferences2.getBoolean("menuBackgroundLightBool", true) ? 0.6f : 1.0f);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver exists only if billing setup succeeded, hence the null check before
		// unregistering.
		if (purchaseReceiver != null) {
			unregisterReceiver(purchaseReceiver);
		}
		try {
			if (billingClient != null) {
				billingClient.dispose();
			}
		} catch (Exception e) {
		}
		// Nulled even if dispose throws, so the setup callback and onActivityResult see the client
		// as gone.
		billingClient = null;
	}

	@Override
	public void onStop() {
		// Cancels the feedback task through TaskUtils each time the screen stops; emailTask is
		// still null if no feedback was sent.
		TaskUtils.cancelTask(emailTask);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ltSettUnlock:
				unlockOrWarn();
				break;
			case R.id.ltSettFullscreen:
				// Each toggle writes the negation of the stored value, read with the same default
				// updateCheckmarks uses, then redraws both checks. Example: fullscreen unset reads
				// false, so true is stored and its check switches to yes at full alpha.
				toggleSetting(!preferences2.getBoolean("fullscreenBool", false), fullscreenCheck, "fullscreenBool");
				updateCheckmarks();
				break;
			case R.id.ltSettLightMenu:
				toggleSetting(!preferences2.getBoolean("menuBackgroundLightBool", true), lightMenuCheck,
						"menuBackgroundLightBool");
				updateCheckmarks();
				break;
			case R.id.ltSettDefaultCat:
				showStartPositionDialog();
				break;
			case R.id.ltSettRate:
				RateHelper.rateApp(this);
				break;
			case R.id.ltSettEmail:
				showEmailDialog();
				break;
			case R.id.ltSettPermissions:
				showPermissionsDialog();
				break;
			case R.id.ltSettOtherApps:
				try {
					// Failures such as no app able to handle ACTION_VIEW are printed instead of
					// crashing the screen.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case R.id.ltSettOtherGames:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case R.id.ltSettAuthor:
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://author.example/"));
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	private void handleMenuItem(MenuItem item) {
		int itemId = item.getItemId();
		// Only the home item finishes the activity; any other item is ignored.
		if (itemId == android.R.id.home) {
			finish();
		}
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showViewMessage(View v, int message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

    /*******************************************************************/
    //  OTHER
    /*******************************************************************/

	private void toggleSetting(boolean valueToSet, AppCompatImageView imageView, String key) {
		// The icon here reflects the value stored before the write, read with default false;
		// onClick calls updateCheckmarks afterwards to redraw from the new value.
		imageView.setImageResource(preferences2.getBoolean(key, false) ? R.drawable.icon_sett_check_yes : R.drawable.icon_sett_check_no);
		imageView.setAlpha(preferences2.getBoolean(key, false) ? 1.0f : 0.6f);
		// A local editor is used, so this write does not replace the shared editor field.
		SecurePreferences.Editor editor = preferences2.edit();
		editor.putBoolean(key, valueToSet);
		editor.apply();
	}

	public static void start(Activity appCompatActivity, boolean extraUnlock) {
		//option with extra
		Intent intent = new Intent(appCompatActivity, SettingsActivity.class);
		// Passing true makes the unlock dialog open once billing setup succeeds, provided the
		// device is online at that moment.
		intent.putExtra("INTENT_DISPLAY_UNLOCK", extraUnlock);
		appCompatActivity.startActivity(intent);
	}

}
