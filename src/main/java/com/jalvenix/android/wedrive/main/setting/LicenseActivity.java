/*
 * Shows the app's open-source notices: a list of license entries read from license.json in the
 * assets, plus the full Apache, MIT and BSD texts read from raw resources into fixed text views.
 * onCreate creates the licenses list and finds the RecyclerView before loadLicenses runs. That
 * order is needed because loading appends to that list and then setupList attaches an adapter that
 * reads it. The adapter binds one License per row.
 */
package com.jalvenix.android.wedrive.main.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.main.model.License;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.Logger;
import app.helper.ActivityHelper;

public class LicenseActivity extends AppCompatActivity {

    private ArrayList<License> licenses;

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. On
     * IOException it logs and returns an empty string.
     */
    private String readLicenseJson() {
        String json = "";

        try {
            InputStream is = getAssets().open("license.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            // Reads into the buffer with a single read call.
            is.read(buffer);
            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);
        } catch(IOException e) {
            Logger.info("IOException");
        }

        return json;
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Reads straight from the outer licenses list, so that list has to be filled before the
     * adapter is attached.
     */
    private class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.LicenseViewHolder> {

        private class LicenseViewHolder extends RecyclerView.ViewHolder {
            private DzTextView nameView;
            private DzTextView homepageView;
            private DzTextView copyrightView;
            private DzTextView licenseView;

            private LicenseViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_item_license_name);
                homepageView = itemView.findViewById(R.id.tv_item_license_homepage);
                copyrightView = itemView.findViewById(R.id.tv_item_license_copyright);
                licenseView = itemView.findViewById(R.id.tv_item_license);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull LicenseViewHolder holder, int position) {
            License license = licenses.get(position);

            if(!TextUtils.isEmpty(license.name)) {
                // Numbers entries from 1, so position 0 is shown as entry 1 in the name format
                // string.
                holder.nameView.setText(String.format(getString(R.string.open_source_license_name_format), (position + 1),license.name));
            }

            if(!TextUtils.isEmpty(license.homepage)) {
                holder.homepageView.setText(license.homepage);
            }

            if(!TextUtils.isEmpty(license.copyright)) {
                holder.copyrightView.setVisibility(View.VISIBLE);
                holder.copyrightView.setText(license.copyright);
            }
            else {
                holder.copyrightView.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(license.license)) {
                holder.licenseView.setText(String.format(getString(R.string.open_source_license_format), license.license));
            }
        }

        @NonNull
        @Override
        public LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_license_list, parent, false);
            return new LicenseViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return licenses.size();
        }
    }

    private RecyclerView licenseList;

    private void setupList() {
        LicenseAdapter adapter = new LicenseAdapter();
        licenseList.setLayoutManager(new LinearLayoutManager(this));
        licenseList.setAdapter(adapter);
    }

    /**
     * Each element of the licenseList array is turned back into a JSON string and mapped by Gson
     * onto a License by field name. If the text isn't a JSON object holding that array, the
     * JSONException is caught and printed and setupList is never reached, so the list gets no
     * adapter.
     */
    private void loadLicenses() {
        try {
            JSONObject jo = new JSONObject(readLicenseJson());
            JSONArray ja = jo.getJSONArray("licenseList");

            for(int i=0; i<ja.length(); i++) {
                JSONObject joLicense = ja.getJSONObject(i);
                Gson gson = new Gson();
                License license = gson.fromJson(joLicense.toString(), License.class);
                licenses.add(license);
            }

            setupList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the raw resource into memory one byte at a time, decodes it as UTF-8 and trims
     * surrounding whitespace. If a read fails, it logs and returns an empty string.
     */
    public String readRawResource(Context context, int resource_Id) {
        String result = "";
        InputStream is = context.getResources().openRawResource(resource_Id);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i;

        try {
            for(i = is.read(); i != -1 ;i = is.read()) {
                baos.write(i);
            }

            result = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            is.close();
        } catch(IOException e) {
            Logger.info("IOException");
        }

        return result.trim();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        ActivityHelper.init(this);

        licenses = new ArrayList<>();

        View titleBar = findViewById(R.id.tb_license_title_bar);
        View backButton = titleBar.findViewById(R.id.btn_left);
        backButton.setOnClickListener(view -> onBackClicked(view));

        licenseList = findViewById(R.id.rv_license_recycler_view);

        loadLicenses();

        DzTextView apacheLicenseDescription = findViewById(R.id.tv_license_apache_description);
        apacheLicenseDescription.setText(readRawResource(this, R.raw.apache));

        DzTextView mitLicenseDescription = findViewById(R.id.tv_license_mit_description);
        mitLicenseDescription.setText(readRawResource(this, R.raw.mit));

        DzTextView bsdLicenseDescription = findViewById(R.id.tv_license_bsd_description);
        bsdLicenseDescription.setText(readRawResource(this, R.raw.bsd));
    }
}
