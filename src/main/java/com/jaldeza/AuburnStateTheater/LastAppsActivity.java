/*
 * Shows recently used apps from UtilityManager.getLastAppDetailList, as a four-column grid on
 * tablets (dialog themed) or as a list on phones. Tapping an entry runs the same logic on both
 * layouts. Online, it starts Emulator's AppDetail task with the entry's app code. Offline, it
 * stores the app id in BootStrapActivity.EMULATOR_APPNAME, opens EmulatorDetail with the app code,
 * and finishes this activity.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldeza.model.SimpleAppDetail;
import com.jaldeza.util.UtilityManager;

import java.util.List;

public class LastAppsActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Static reference overwritten with the newest instance in each onCreate; it also serves as
     * the adapters' context.
     */
    public static Activity LastAppsActivityInstance;
    Context context;
    ListView mAppsListView;
    ExpandableHeightGridView grdHome;
    List<SimpleAppDetail> mAppDetailItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The dialog theme is set before super.onCreate so it applies before any views are
        // created.
        if (UtilityManager.isTablet(getApplicationContext())) {
            setTheme(android.R.style.Theme_Holo_Light_Dialog);
        }
        // Touching outside the dialog window does not finish the activity.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why it sits here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.last_apps_list_activity);
        context = this;
        LastAppsActivityInstance = this;
        mAppsListView = (ListView) findViewById(R.id.last_apps_list);
        grdHome = (ExpandableHeightGridView) findViewById(R.id.last_apps_list_tablet);
        TextView actionBar = (TextView) findViewById(R.id.actionbarapppreview);
        actionBar.setTypeface(BootStrapActivity.georgiaFace, Typeface.BOLD);

        // The adapters and both click paths index this same list by position, so its order is the
        // order shown on screen.
        mAppDetailItems = UtilityManager.getLastAppDetailList(this);

        if (UtilityManager.isTablet(LastAppsActivityInstance)) {
            findViewById(R.id.scrollContainerTablet).setVisibility(View.VISIBLE);
            LastAppsAdapterTablet adapter = new LastAppsAdapterTablet(LastAppsActivityInstance, mAppDetailItems);
            grdHome.setNumColumns(4);
            grdHome.setVerticalSpacing(40);
            grdHome.setHorizontalSpacing(30);
            grdHome.setAdapter(adapter);
            grdHome.setExpanded(true);
            grdHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    String appCode = mAppDetailItems.get(position).getAppCode();
                    if (UtilityManager.haveNetworkConnection(context)) {
                        Emulator emulator = new Emulator();
                        // Online path: the AppDetail task gets the app code and a null third
                        // argument, and this activity is not finished here.
                        emulator.new AppDetail(context, appCode, null).execute();
                    } else {
                        // Offline path: the app id is stored in a static before EmulatorDetail
                        // starts, and this activity finishes so it does not stay behind the detail
                        // screen.
                        BootStrapActivity.EMULATOR_APPNAME = mAppDetailItems.get(position).getAppId();
                        Intent it = new Intent(context, EmulatorDetail.class);
                        it.putExtra("app_code", appCode);
                        context.startActivity(it);
                        ((Activity) context).finish();
                    }
                }
            });

        } else {
            mAppsListView.setVisibility(View.VISIBLE);
            LastAppsAdapter adapter = new LastAppsAdapter(LastAppsActivityInstance, mAppDetailItems);
            mAppsListView.setAdapter(adapter);
            mAppsListView.setOnItemClickListener(this);
        }
    }

    /**
     * Phone list handler, mirroring the tablet grid's anonymous listener. The position indexes
     * mAppDetailItems directly, matching the adapter built from that list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        String appCode = mAppDetailItems.get(position).getAppCode();
        if (UtilityManager.haveNetworkConnection(context)) {
            Emulator emulator = new Emulator();
            emulator.new AppDetail(context, appCode, null).execute();
        } else {
            BootStrapActivity.EMULATOR_APPNAME = mAppDetailItems.get(position).getAppId();
            Intent it = new Intent(context, EmulatorDetail.class);
            it.putExtra("app_code", appCode);
            context.startActivity(it);
            ((Activity) context).finish();
        }

    }
}
