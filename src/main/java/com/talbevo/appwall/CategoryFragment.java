/*
 * Builds one app wall page in code. onCreateView parses the app list from ConfigLoader and keeps
 * only the entries whose "category" equals the page's argument. It gives each kept entry to row(),
 * adds the rows to a vertical list and wraps the list in a ScrollView. Each row's tap goes to
 * openLink with the entry's "link". Colours are read from TalbeVoAppwall.customizeColor once,
 * while the views are built.
 */
package com.talbevo.appwall;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbevo.image.SketchImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.ConfigLoader;
import app.util2.Logger;

/**
 * One page of the app wall: the apps of the remote config's "appwall_apps" whose category is the
 * page's KEY_AD_CATEGORY (0 featured, 1 games, 2 tools), each a row with its icon and name; a tap
 * opens the app's link (its store page).
 */
public class CategoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // With no arguments, or no KEY_AD_CATEGORY among them, the page is category 0.
        int category = getArguments() == null ? 0 : getArguments().getInt("KEY_AD_CATEGORY");
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(TalbeVoAppwall.customizeColor.getMainBackgroundColor());
        try {
            JSONArray apps = new JSONArray(ConfigLoader.getInstance().getAppwallApps());
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                // optInt gives 0 when "category" is absent or not a number, so such entries appear
                // on the category 0 page. For example, page 2 with entries of categories [2, 0, 2]
                // gets two rows.
                if (app.optInt("category") == category) {
                    list.addView(row(context, density, app));
                }
            }
        } catch (Exception e) {
            // A parse failure stops the loop at the failing entry, but rows added before it stay,
            // and the page is still returned.
            Logger.e(TalbeVoAppwall.TAG, "bad appwall_apps", e);
        }
        // A ScrollView holds a single child, so the rows go into the list and the list goes into
        // the scroll view.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }

    private View row(Context context, float density, JSONObject app) {
        // 12 dp in pixels: at density 2.0 this is 24 px, and the 48 dp icon below is 96 px.
        int pad = (int) (12 * density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setBackgroundColor(TalbeVoAppwall.customizeColor.getCellBackgroundColor());
        SketchImageView icon = new SketchImageView(context);
        icon.displayImage(app.optString("icon"));
        row.addView(icon, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        TextView name = new TextView(context);
        name.setText(app.optString("name"));
        name.setTextColor(TalbeVoAppwall.customizeColor.getCellHeadColor());
        name.setTextSize(16);
        name.setPadding(pad, 0, 0, 0);
        row.addView(name);
        // A missing "icon", "name" or "link" does not drop the row, because optString returns a
        // default instead of throwing.
        String link = app.optString("link");
        row.setOnClickListener(v -> openLink(v.getContext(), link));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 1 px gap below each row lets the list's main background show between the
        // cell-coloured rows as a divider.
        params.bottomMargin = 1;
        // These params are set on the row itself, so the plain list.addView in onCreateView keeps
        // the full width and wrapped height.
        row.setLayoutParams(params);
        return row;
    }

    private static void openLink(Context context, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // NEW_TASK lets startActivity run even when the view's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If no app handles the link or the parse fails, the error is only logged and the tap
            // does nothing else.
            Logger.e(TalbeVoAppwall.TAG, "open " + link, e);
        }
    }
}
