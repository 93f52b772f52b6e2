/*
 * Shows the channels a user can subscribe to as a checklist, saves the choice locally, sends it to
 * a sync service, and then opens the main screen. The channel details for template "30" are loaded
 * into BootStrapActivity and used both as the list content and for the sync URL. Check states live
 * in the static BootStrapActivity.mCheckStates, keyed by list position. They are seeded from
 * stored rows when the channel table already exists. The select-all box and the done button read
 * and write those states. The states map and the channel details must be set before the adapter is
 * built, so onCreate assigns them first.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.api.APIManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ChannelActivity extends BaseActivity {
	private ChannelListAdapter adpChannel;
	ListView lvChannel;
	TextView Message;
	static RelativeLayout button;
	static CheckBox selectall;
	/**
	 * Comma-separated ids of the checked channels, built by the done handler; it stays null until
	 * the first checked id is appended.
	 */
	String channelIDs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On tablets the screen is shown as a dialog; setTheme runs before super.onCreate so the
		// theme takes effect.
		if (UtilityManager.isTablet(getApplicationContext())) {
			setTheme(android.R.style.Theme_Holo_Light_Dialog);
			this.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#ababab")));
		}

		// Keeps the dialog-styled window open when the user taps outside it.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_channel);
		setRequestedOrientation(UtilityManager.screenOrientation);

		// The done handler shows this dialog while the selection is saved and the sync starts.
		BootStrapActivity.pdialog = new ProgressDialog(this, R.style.MyTheme);
		BootStrapActivity.pdialog.setCancelable(false);
		BootStrapActivity.pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// A new state map is made on each creation, so stale checks from an earlier visit do not
		// carry over.
		BootStrapActivity.mCheckStates = new SparseBooleanArray(100);

		BootStrapActivity.dataContentChannelDetails = TemplateManager.GetDataOnTemplateId(
				getApplicationContext(),
				"30");

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		TextView myTitleText = (TextView) findViewById(R.id.channelTitle);
		TextView selectAll = (TextView) findViewById(R.id.textview);
		selectAll.setTypeface(UtilityManager.Typeface(
				getApplicationContext(), "Roboto-Medium"));
		selectall = (CheckBox) findViewById(R.id.selectall);
		lvChannel = (ListView) findViewById(R.id.listView1);
		Message = (TextView) findViewById(R.id.Message);
		button = (RelativeLayout) findViewById(R.id.done_btn);
		Intent message = getIntent();
		Bundle extra = message.getExtras();
		extra.getInt("Message", 1);

		if (UtilityManager.isTablet(getApplicationContext())) {
			selectAll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			myTitleText.setBackgroundColor(Color.parseColor("#ffffff"));
			myTitleText.setTextColor(Color.parseColor("#000000"));
			myTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			myTitleText.setPadding(0, 10, 0, 10);
			Message.setPadding(10, 10, 10, 15);
		}
		myTitleText.setTypeface(UtilityManager.Typeface(
				getApplicationContext(), "Roboto-Medium"));
		Message.setTypeface(UtilityManager.Typeface(getApplicationContext(),
				"Roboto-Medium"));

		selectall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking select-all marks every position and paints the done button blue, which
				// enables it. Unchecking resets each position to its IsMandatory value, so
				// mandatory channels stay selected.
				if (selectall.isChecked()) {
					for (int i = 0; i < adpChannel.checkBoxList.size(); i++) {
						BootStrapActivity.mCheckStates.put(i, true);
						button.setBackgroundColor(Color.parseColor("#3266cc"));
					}
				} else {
					for (int i = 0; i < adpChannel.checkBoxList.size(); i++) {
						boolean CheckedValue = adpChannel.checkBoxList.get(i).IsMandatory;
						if (CheckedValue)
							BootStrapActivity.mCheckStates.put(i, true);
						else
							BootStrapActivity.mCheckStates.put(i, false);
					}
				}
				((ArrayAdapter<Object>) lvChannel.getAdapter())
						.notifyDataSetChanged();

			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorDrawable buttonColor = (ColorDrawable) button
						.getBackground();
				DataResponse datares = new DataResponse();
				// The button's background colour serves as the selection state: gray #999999 means
				// nothing is selected. The cast assumes the background is a ColorDrawable.
				if (buttonColor.getColor() == Color.parseColor("#999999")) {
					Toast.makeText(getApplicationContext(),
							"Select atleast one channel", 100).show();
				} else {
					BootStrapActivity.pdialog.show();
					DataResponse.Channel[] ch;
					List<DataResponse.Channel> ChannelList = adpChannel.checkBoxList;
					// Every channel gets a row, checked or not. The fourth constructor argument is
					// 1 when checked and 0 otherwise. Example: ids 4, 7, 9 with positions 0 and 2
					// checked give flags 1, 0, 1 and channelIDs "4,9".
					ch = new DataResponse.Channel[ChannelList.size()];

					for (int i = 0; i < ChannelList.size(); i++) {
						DataResponse.Channel chData = ChannelList.get(i);
						if (BootStrapActivity.mCheckStates.get(i, false)) {
							ch[i] = datares.new Channel(chData.Id,
									chData.Name, chData.IsMandatory, 1, 0,
									chData.ParentId, chData.ChannelType,
									chData.Password, chData.PasswordInfo);
							if (channelIDs == null)
								channelIDs = String.valueOf(chData.Id);
							else
								channelIDs += ("," + String.valueOf(chData.Id));

						} else {
							ch[i] = datares.new Channel(chData.Id,
									chData.Name, chData.IsMandatory, 0, 0,
									chData.ParentId, chData.ChannelType,
									chData.Password, chData.PasswordInfo);
						}
					}
					ArrayList<DataResponse.Channel> bulkTranstaction = new ArrayList<DataResponse.Channel>();
					bulkTranstaction.addAll(Arrays.asList(ch));
					insertingValuesInChannelTable(bulkTranstaction,
							getApplicationContext());
					// Marks that a selection has been stored, which lets onBackPressed leave this
					// screen later.
					BootStrapActivity.channelSelect = true;
					JSONObject jsonSync = UtilityManager.SyncChannelRequest(
							ChannelActivity.this, BootStrapActivity.GCMRegistrationId,
							channelIDs);

					// Starts the sync call with request code 7. Navigation follows at once,
					// without waiting for the call to finish.
					APIManager api = new APIManager();
					api.new Service(ChannelActivity.this,
							7, jsonSync,
							BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl)
							.execute();
					if (UtilityManager.isTablet(getApplicationContext())) {
						Intent intent = new Intent(ChannelActivity.this,
								MainActivity_Tablet.class);
						// On tablets CLEAR_TOP returns to an existing main activity instead of
						// stacking a new one above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						Intent channel = new Intent(ChannelActivity.this,
								MainActivity.class);
						startActivity(channel);
						finish();
					}
				}
			}
		});
		// Both branches that depend on the table existing call the same method, so network state
		// does not change the result. With no table, the adapter uses the server list and no
		// stored states.
		boolean channelSelect = DatabaseHelper.getmDatabaseHelperInstance(
				getApplicationContext()).DBChannelTableExists();
		if (!UtilityManager.haveNetworkConnection(getApplicationContext())
				&& channelSelect) {
			adpChannel = getChannelListAdapter();
		} else if (channelSelect) {
			adpChannel = getChannelListAdapter();
		} else {
			adpChannel = new ChannelListAdapter(this,
					BootStrapActivity.dataContentChannelDetails.Channels);
		}

		lvChannel.setAdapter(adpChannel);

		lvChannel.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
			}
		});

	}

	/**
	 * Writes all rows under the key "AuburnStateTheater"; getChannelListAdapter reads with the
	 * same key.
	 */
	public static void insertingValuesInChannelTable(
			ArrayList<DataResponse.Channel> bulkTranstaction, Context context) {
		DatabaseHelper.getmDatabaseHelperInstance(context).AddChannel(
				bulkTranstaction, "AuburnStateTheater");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.channel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back only works once a selection has been saved; before that the press is ignored, so
		// the user must confirm a choice. Tablets just finish, because the main screen lies
		// underneath. Phones start the main screen first.
		if (BootStrapActivity.channelSelect) {
			if (UtilityManager.isTablet(getApplicationContext())) {
				finish();
			} else {
				Intent channel = new Intent(ChannelActivity.this,
						MainActivity.class);
				startActivity(channel);
				finish();
			}
			super.onBackPressed();
		}
	}

	/**
	 * Rebuilds the check states from stored rows, where column 5 equal to 1 means checked. Cursor
	 * row i is matched to server channel i, and rows beyond the end of the server list are
	 * ignored.
	 */
	private ChannelListAdapter getChannelListAdapter() {
		DatabaseHelper.getmDatabaseHelperInstance(
				getApplicationContext()).getReadableDatabase();
		Cursor c = DatabaseHelper
				.getmDatabaseHelperInstance(getApplicationContext()).getChannel(
						1, "AuburnStateTheater");
		// The row loop stops at this count, so index i never runs past the server list even if the
		// cursor has more rows.
		int channel_from_server = BootStrapActivity.dataContentChannelDetails.Channels.size();

		if (c != null && c.getCount() != 0) {
			// With an empty server list no states are set, and every position reads as unchecked.
			if (c.moveToFirst() && channel_from_server > 0) {
				int i = 0;
				do {

					String channelName = c.getString(3);
					String ismend = c.getString(4);
					if (!BootStrapActivity.dataContentChannelDetails.Channels.get(i).Name
							.equalsIgnoreCase(channelName)) {
						String s = BootStrapActivity.dataContentChannelDetails.Channels
								.get(i).Name;
					}

					if (!String
							.valueOf(
									BootStrapActivity.dataContentChannelDetails.Channels.get(i)
											.IsMandatory()).equalsIgnoreCase(
									ismend)) {
						String.valueOf(BootStrapActivity.dataContentChannelDetails.Channels.get(
								i).IsMandatory());
					}

					// Example: stored flags 1 and 0 with three server channels set position 0 true
					// and position 1 false; position 2 is never put and reads false through its
					// default.
					if ((c.getInt(5)) == 1)
						BootStrapActivity.mCheckStates.put(i, true);
					else
						BootStrapActivity.mCheckStates.put(i, false);
					i++;
				} while (i < channel_from_server && c.moveToNext());

			}
		}
		// The helper is closed after reading so the database is not left open while the list is
		// shown.
		c.close();
		DatabaseHelper.getmDatabaseHelperInstance(getApplicationContext())
				.close();

		// The adapter gets a new list holding the same channel objects, so changes to the list's
		// membership do not affect the shared server list.
		List<DataResponse.Channel> channeldetails = new ArrayList<DataResponse.Channel>();
		channeldetails.addAll(BootStrapActivity.dataContentChannelDetails.Channels);

		adpChannel = new ChannelListAdapter(this, channeldetails);

		return adpChannel;
	}

}
